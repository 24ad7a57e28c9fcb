/*
 * Binds ListVideoActivity's views by id and wires its back and record buttons, and unbind reverses
 * every assignment. The record handler either captures directly, shows a settings dialog when the
 * camera was denied for good, or requests CAMERA_PERMISSIONS with code 1.
 * ListVideoActivity.onRequestPermissionsResult handles the result of that request.
 */
package com.lorralio.videoconverter.video.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.Analytics;
import unnamed.AppPermissions;
import unnamed.PermissionUtils;
import androidx.core.content.ContextCompat;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class ListVideoActivity_ViewBinding implements Unbinder {
  public ListVideoActivity target;

  public View backView;

  public View recordView;

  public ListVideoActivity_ViewBinding(final ListVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if a view is absent or of the wrong type, so the layout
    // must contain all four ids.
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.n2, "field 'rvVideo'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.hb, "method 'onBackClicked'");
    backView = view;
    // DebouncingOnClickListener drops clicks that follow right after another, so a double tap
    // fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.he, "method 'onViewClicked'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Analytics.getInstance().logEvent("LIST_VIDEO_CLICK_RECORD_VIDEO");
        // Same capture as ListVideoActivity.openCamera; code 110 routes the result to its
        // onActivityResult.
        if (ContextCompat.checkSelfPermission(target, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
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
          // The dialog cannot be closed by back or an outside touch, so one of its buttons must be
          // used: cl dismisses and opens app settings, cb only dismisses.
          View view1 = View.inflate(target, R.layout.b1, null);
          TextView dialogDes = view1.findViewById(R.id.rj);
          dialogDes.setText(R.string.ay);
          AlertDialog.Builder builder = new AlertDialog.Builder(target);
          builder.setView(view1);
          builder.setCancelable(false);
          final AlertDialog dialog = builder.create();
          dialog.show();
          dialog.setCanceledOnTouchOutside(false);
          view1.findViewById(R.id.cl).setOnClickListener(v -> target.dismissDialogAndOpenSettings(dialog, v));
          view1.findViewById(R.id.cb).setOnClickListener(v -> ListVideoActivity.dismissDialog(dialog, v));
        }
        else
        {
          // Reached when CAMERA is not granted and not marked as denied for good; the permission
          // request uses code 1 to match onRequestPermissionsResult.
          if (PermissionUtils.hasPermissions(target, AppPermissions.CAMERA_PERMISSIONS)) {
            target.openCamera();
          } else {
            ActivityCompat.requestPermissions(target, AppPermissions.CAMERA_PERMISSIONS, 1);
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    ListVideoActivity target = this.target;
    // A second unbind throws. Clearing the listeners drops the lambdas that hold the activity.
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
