/*
 * Notice view that inflates view_notice_dialog into itself, fills in the title and content text,
 * and passes close and update taps to a Listener. When the notice is forced, the close icon is
 * hidden and gets no click handler, so only the update button stays active.
 */
package com.sydanex.listening.notice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.listening.R;

public class NoticeDialogView extends LinearLayout {

  private ImageView mCloseView;
  private TextView mUpdateView;
  private TextView mTitleView;
  private TextView mContentView;
  private LayoutParams params = new LayoutParams(-1, -1);
  private Listener listener;
  private String title;
  private String content;
  private Boolean isForce;

  /**
   * Built from XML, this only inflates the layout; the title, content and click handlers are not
   * bound.
   */
  public NoticeDialogView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    onCreate();
  }

  public NoticeDialogView(Context context, String title, String content, Boolean isForce) {
    super(context);
    this.title = title;
    this.content = content;
    this.isForce = isForce;
    onCreate();
    initView();
  }

  public void onCreate() {
    setContentView(R.layout.view_notice_dialog);
  }

  private void initView() {
    mCloseView = findViewById(R.id.notice_close);
    mUpdateView = findViewById(R.id.notice_update);
    mTitleView = findViewById(R.id.notice_title);
    mContentView = findViewById(R.id.notice_content);

    mTitleView.setText(title);
    mContentView.setText(content);

    // isForce is unboxed here, so it must not be null.
    if (isForce) {
      mCloseView.setVisibility(View.INVISIBLE);
    } else {
      mCloseView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener is read at tap time, so setting it after construction, as NoticeManager
          // does, still works; taps before then do nothing.
          if (listener != null) {
            listener.onClickCancle();
          }
        }
      });
    }

    mUpdateView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onClickUpdate();
        }
      }
    });
  }


  public void setContentView(int id) {
    // Inflating with a null parent drops the layout's root params, so params (-1, -1, match parent
    // in both directions) are set before the view is added.
    View v = LayoutInflater.from(getContext()).inflate(id, null);
    v.setLayoutParams(params);
    addView(v);
  }

  public void setOnViewClickListener(Listener listener) {
    this.listener = listener;
  }

  public interface Listener {

    void onClickCancle();

    void onClickUpdate();
  }
}
