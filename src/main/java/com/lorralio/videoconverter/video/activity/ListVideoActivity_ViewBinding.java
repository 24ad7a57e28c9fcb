package com.lorralio.videoconverter.video.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.Analytics;
import unnamed.PermissionConstants;
import unnamed.PermissionUtils;
import unnamed.d7;
import unnamed.el;
import unnamed.fl;
import unnamed.g0;
import unnamed.q6;

/**
 * Binds the views and click handlers of ListVideoActivity. unbind reverses this and may run only
 * once.
 */
public class ListVideoActivity_ViewBinding implements Unbinder {
  public ListVideoActivity target;

  public View backView;

  public View recordView;

  public ListVideoActivity_ViewBinding(final ListVideoActivity target, View source) {
    this.target = target;

    View view;
    target.rvVideo = fl.b(source, R.id.n2, "field 'rvVideo'", RecyclerView.class);
    target.tvTitle = fl.b(source, R.id.rj, "field 'tvTitle'", TextView.class);
    target.searchView = fl.b(source, R.id.nn, "field 'searchView'", SearchView.class);
    target.layoutEmpty = fl.b(source, R.id.layout_empty, "field 'layoutEmpty'", ViewGroup.class);
    view = fl.a(source, R.id.hb, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new el() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = fl.a(source, R.id.he, "method 'onViewClicked'");
    recordView = view;
    view.setOnClickListener(new el() {
      @Override
      public void doClick(View p0) {
        Analytics.getInstance().logEvent("LIST_VIDEO_CLICK_RECORD_VIDEO");
        // Three paths. A result of 0 records at once with request code 110. A previous denial with
        // no rationale shows a dialog that leads to app settings. Anything else requests the
        // permission with code 1, which onRequestPermissionsResult handles.
        if (d7.a(target, "android.permission.CAMERA") == 0)
        {
          try {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            target.startActivityForResult(takeVideoIntent, 110);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        else if (target.cameraPermissionDenied)
        {
          View view1 = View.inflate(target, R.layout.b1, null);
          TextView dialogDes = view1.findViewById(R.id.rj);
          dialogDes.setText(R.string.ay);
          g0.a builder = new g0.a(target);
          builder.a.r = view1;
          builder.a.q = 0;
          builder.a.s = false;
          builder.a.k = false;
          final g0 dialog = builder.a();
          dialog.show();
          // Touches outside do not close the dialog. The cl button also opens app settings, while
          // the cb button only dismisses.
          dialog.setCanceledOnTouchOutside(false);
          view1.findViewById(R.id.cl).setOnClickListener(v -> target.dismissDialogAndOpenSettings(dialog, v));
          view1.findViewById(R.id.cb).setOnClickListener(v -> ListVideoActivity.dismissDialog(dialog, v));
        }
        else
        {
          if (PermissionUtils.hasPermissions(target, PermissionConstants.CAMERA_PERMISSIONS)) {
            target.openCamera();
          } else {
            q6.a(target, PermissionConstants.CAMERA_PERMISSIONS, 1);
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    ListVideoActivity target = this.target;
    // target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideo = null;
    target.tvTitle = null;
    target.searchView = null;
    target.layoutEmpty = null;

    backView.setOnClickListener(null);
    backView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
