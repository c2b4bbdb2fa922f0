/*
 * A test screen for pull-to-refresh above an expandable list of fixed sample data. A refresh only
 * posts a delayed message, and the handler then ends the refresh, so no network request is made.
 * The three network callbacks are empty. initView fills three groups of three items each, expands
 * all of them, and consumes group clicks so that the groups stay open.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.net.MsMessage;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TestRefreshActivity extends BaseNetCustomActionBarActivity {
	private static final String TAG = "TestRefreshActivity";

	private ExpandableListView listView;
	private List<String> group;
	private List<List<String>> child;
	private CommentsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "测试时刷新", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_refresh);
		
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Any message ends the refresh; the what code 1 is not checked by the handler, so
				// the indicator spins for 3000 ms.
				mHandler.sendEmptyMessageDelayed(1, 3000);
			}
		};
		super.initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);
		initView();
	}
	
	@Override
	public void doRequest(Object... needParams) {
		
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// ptrFrame comes from the base class; the check skips refreshComplete when the frame
			// is missing or no refresh is running.
			if (ptrFrame != null && ptrFrame.isRefreshing()) {
				ptrFrame.refreshComplete();
			}
		}
	};
	
	private void initView(){
		listView = (ExpandableListView) findViewById(R.id.elv_show);
		// Removes the default expand and collapse arrow from the group rows.
		listView.setGroupIndicator(null);

		initData();
		adapter = new CommentsListAdapter(this, group, child);
		listView.setAdapter(adapter);

		// Every group starts expanded, and since group clicks are consumed below, none can
		// collapse.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		// 监听每个组的点击，返回true表示已处理，组不会展开或闭合
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.e(TAG, " ++++++++++++++++++++++++++  setOnGroupClickListener groupPosition = "+groupPosition);
				// Returning true marks the click as handled, so the group neither expands nor
				// collapses.
				return true;
			}
		});

		// 监听每个组里面子条目的点击
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener groupPosition = "+groupPosition);
				Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener childPosition = "+childPosition);
				// Child clicks are only logged and also reported as handled.
				return true;
			}
		});
		
		View view = View.inflate(this, R.layout.activity_learn_detail_header, null);
		listView.addHeaderView(view);
		
	}
	
	private void initData() {
		group = new ArrayList<String>();
		child = new ArrayList<List<String>>();

		addInfo("北京", new String[] { "朝阳", "海淀", "东城区" });
		addInfo("上海", new String[] { "黄埔", "吕浦", "浦东" });
		addInfo("河北", new String[] { "邯郸", "石家庄", "邢台" });
	}

	/**
	 * The group name and its children are added at the same index, so child.get(i) holds the items
	 * for group.get(i).
	 */
	private void addInfo(String g, String[] c) {
		group.add(g);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < c.length; i++) {
			list.add(c[i]);
		}
		child.add(list);
	}

}
