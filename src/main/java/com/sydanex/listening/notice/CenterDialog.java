/*
 * Dialog that centres a caller-supplied view inside the container of the base_dialog layout, using
 * the centred dialog theme unless another theme is given.
 */
package com.sydanex.listening.notice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sydanex.listening.R;

public class CenterDialog extends Dialog {

  private RelativeLayout mContainer;
  private View view;
  private Context context;

  public CenterDialog(@NonNull Context context, View view) {
    this(context, R.style.Theme_Dialog_From_Center, view, true);
  }


  public CenterDialog(@NonNull Context context, View view, boolean cancle) {
    this(context, R.style.Theme_Dialog_From_Center, view, cancle);
  }

  public CenterDialog(@NonNull Context context, @StyleRes int themeResId,
      View view, boolean cancle) {
    super(context, themeResId);
    this.context = context;
    this.view = view;
    init(cancle);
  }

  private void init(boolean cancle) {
    // The one flag controls both back-key cancel and cancel on an outside touch. NoticeManager
    // passes false, so its notice closes only through its own buttons.
    setCanceledOnTouchOutside(cancle);
    setCancelable(cancle);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before initView looks up the container, or findViewById has nothing
    // to find.
    setContentView(R.layout.base_dialog);
    initView();
    initValue();
  }

  private void initView() {
    mContainer = findViewById(R.id.base_dialog_container);
    // Clears any children so that only the supplied view is shown; a null view leaves the
    // container empty.
    mContainer.removeAllViews();
    if (view != null) {
      mContainer.addView(view);
    }
  }

  private void initValue() {
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    context.getResources().getDisplayMetrics();
    lp.gravity = Gravity.CENTER;
    window.setAttributes(lp);
  }
}
