/*
 * Lists the device's audio files in a searchable list, plays one at a time when tapped, and
 * carries out per-item quick actions: share, set as system sound, open, delete, rename and info.
 * Selection lives in selectedAudio and selectedPosition. clearSelection resets both, stops the
 * player and redraws the list; it runs on stop, on tab, page and phone-call events, and after each
 * reload. A tap first passes through a phone-state permission dialog flow, and only afterwards
 * toggles playback. EventBus registration happens in onStart. The player is created in
 * onViewCreated after the first load.
 */
package com.lorralio.videoconverter.converted.audio;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.converted.StudioFragment;
import com.lorralio.videoconverter.models.AudioModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import org.greenrobot.eventbus.EventBus;
import unnamed.AudioActionListener;
import unnamed.AudioPlayerListener;
import unnamed.BaseFragment;
import unnamed.ChangeTabEvent;
import unnamed.Clock;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentSelectedEvent;
import unnamed.MediaLibraryUtils;
import unnamed.MediaPlayerImpl;
import unnamed.PermissionPrefs;
import unnamed.PermissionUtils;
import unnamed.AppPermissions;
import unnamed.PhoneCallEvent;
import unnamed.RenameDialog;
import unnamed.SearchQueryListener;
import unnamed.SearchableAdapter;

public class AudioConvertedFragment extends BaseFragment implements AudioActionListener {

    @BindView(R.id.mz)
    public RecyclerView rvAudioConverted;
    @BindView(R.id.m9)
    public ProgressBar progressBar;
    @BindView(R.id.hh)
    public ImageView ivEmpty;
    @BindView(R.id.z1)
    public ViewGroup layoutEmpty;
    @BindView(R.id.nn)
    public SearchView searchView;
    public Context context;
    /**
     * Null until onViewCreated; clearSelection relies on it whenever selectedPosition is not
     * negative.
     */
    public MediaPlayerImpl audioPlayer;
    /**
     * 0 means ringtone, 1 notification and 2 alarm. These are this class's own codes, not
     * RingtoneManager constants; the radio group sets them and the OK button in showSetAsDialog
     * maps them.
     */
    public int ringtoneType = 0;
    /**
     * -1 means nothing is selected, and clearSelection returns at once while this is negative.
     */
    public int selectedPosition = -1;
    public SearchableAdapter adapter;
    /**
     * Starts as an empty model, so the isSelected and getaPath checks in the tap handler have an
     * object to read before the first tap.
     */
    public AudioModel selectedAudio = new AudioModel();
    /**
     * Once true, taps skip the permission dialogs and go straight to playback; nothing in this
     * class sets it back to false.
     */
    public boolean permissionDenied = false;
    /**
     * Set by setAsAudio and read later by setAsSystemSound when the user confirms a sound type.
     */
    public String selectedFilePath;

    @Override
    public int getLayoutId() {
        return R.layout.b_;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times; registering a subscriber that is already registered makes
        // EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and unselects the item whenever the fragment leaves the screen.
        clearSelection(selectedPosition, selectedAudio);
    }

    @Subscribe
    public void onFragmentSelected(FragmentSelectedEvent event) {
        if (event == null) return;
        // Any page selection stops playback; only a StudioFragment selection also reloads the
        // list, so newly converted files appear.
        clearSelection(selectedPosition, selectedAudio);
        if (event.fragment instanceof StudioFragment) {
            Log.i("AudioConvertedFragment=", "onFragmentSelected: 22");
            loadAudios();
        }
    }

    @Subscribe
    public void onChangTabEvent(ChangeTabEvent event) {
        // Exceptions from stopping the player or redrawing are printed rather than thrown out of
        // event delivery.
        try {
            clearSelection(selectedPosition, selectedAudio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadAudios runs before audioPlayer exists; its closing clearSelection call still returns
        // early, because selectedPosition starts at -1.
        loadAudios();
        searchView.setFocusable(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.clearFocus();
        searchView.setQuery("", false);
        searchView.setIconified(true);
        // The lambda reads the adapter field when it runs, so it always filters the adapter that
        // loadAudios built most recently.
        searchView.setOnQueryTextListener(new SearchQueryListener(() -> adapter.new SearchFilter()));

        audioPlayer = new MediaPlayerImpl(getContext());
        audioPlayer.listener = new AudioPlayerListener(this);
    }

    @Subscribe
    public void onPhoneCallEvent(PhoneCallEvent event) {
        try {
            clearSelection(selectedPosition, selectedAudio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position serves only as a guard and is never used as an index; the whole list is redrawn
     * rather than one row.
     */
    public final void clearSelection(int position, AudioModel audioModel) {
        if (position < 0) return;
        audioModel.setSelected(false);
        audioPlayer.stop();
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    public final void loadAudios() {
        // The library is queried twice, once here to decide on the empty placeholder and again
        // below for the adapter's data.
        List<AudioModel> audios = MediaLibraryUtils.getAudioFiles(context);
        boolean isNotEmpty = audios.size() > 0;
        if (layoutEmpty != null)
            layoutEmpty.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
        if (ivEmpty != null) ivEmpty.setBackgroundResource(R.drawable.e5);

        // SONG LIST
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stops here when the list view isn't bound, so events that arrive while the views are
        // unbound change nothing else.
        if (rvAudioConverted == null) return;
        rvAudioConverted.setLayoutManager(mLayoutManager);
        adapter = new SearchableAdapter(context, MediaLibraryUtils.getAudioFiles(context), (adapterPosition, selectedAudioItem) -> {
            // Without phone-state permission, and unless a denial is already recorded, the tap
            // opens a dialog and plays nothing.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && !permissionDenied) {

                // This flag is true when an earlier request was denied with no rationale to show;
                // that dialog offers the app settings screen instead of a new request.
                if (PermissionPrefs.getInstance(context).preferences.getBoolean("permission_phone", false)) {
                    // Phone permission was denied permanently before
                    View dialogView = View.inflate(context, R.layout.ax, null);
                    TextView dialogTitle = dialogView.findViewById(R.id.cl);
                    dialogTitle.setText(R.string.fu);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // custom content view, not cancelable
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialogView.findViewById(R.id.cl).setOnClickListener(i -> {
                        dialog.dismiss();
                        MediaLibraryUtils.openAppSettings(context);
                        permissionDenied = true;
                    });
                    dialogView.findViewById(R.id.cb).setOnClickListener(i -> {
                        dialog.dismiss();
                        permissionDenied = true;
                    });

                } else {
                    // Ask for the phone permission
                    View dialogView = View.inflate(context, R.layout.ax, null);
                    TextView dialogTitle = dialogView.findViewById(R.id.cl);
                    dialogTitle.setText(R.string.ft);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // custom content view, not cancelable
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialogView.findViewById(R.id.cl).setOnClickListener(i -> {
                        dialog.dismiss();
                        // Request code 0 is the one onRequestPermissionsResult handles.
                        if (!PermissionUtils.hasPermissions(getActivity(), AppPermissions.PHONE)) {
                            requestPermissions(AppPermissions.PHONE, 0);
                        }
                    });
                    dialogView.findViewById(R.id.cb).setOnClickListener(i -> {
                        dialog.dismiss();
                        permissionDenied = true;
                    });
                }
                // The tap is consumed by the dialog, so the user must tap again to play.
                return;
            }

            // Tapping a different item while one is playing unselects the old model;
            // adapterPosition is at least 0, so the guard passes.
            if (selectedAudio.isSelected() && !selectedAudioItem.getaPath().equalsIgnoreCase(selectedAudio.getaPath())) {
                clearSelection(adapterPosition, selectedAudio);
            }

            // assign new selectedAudio
            selectedAudio = selectedAudioItem;

            // toggle current item selection
            if (selectedAudio.isSelected()) {
                // Tapping the item that is already playing stops it and unselects it.
                clearSelection(adapterPosition, selectedAudio);

            } else {
                // select current item

                if (selectedPosition >= 0) {
                    // clear if there is previous position
                    clearSelection(selectedPosition, selectedAudio);
                }
                // select item
                selectedAudio.setSelected(true);
                // If a position was still set, the clear just above already ran against the new
                // item. The item is then marked selected, the player is stopped, loaded with the
                // item's path as a Uri and started, and the list is redrawn to show the highlight.
                selectedPosition = adapterPosition;
                audioPlayer.stop();
                audioPlayer.load(Uri.parse(selectedAudio.getaPath()));
                audioPlayer.play();
                adapter.notifyDataSetChanged();
            }
        });

        // Quick-action buttons in the rows call back into this fragment's share, set-as, open,
        // delete, rename and info methods.
        adapter.quickActionListener = this;
        rvAudioConverted.setAdapter(adapter);
        // The trailing clearSelection stops and unselects any item that was playing before the
        // list was replaced; with selectedPosition at -1 it does nothing.
        adapter.notifyDataSetChanged();

        // clear the previous selection
        if (selectedAudio != null)
            clearSelection(selectedPosition, selectedAudio);
    }

    /**
     * Only request code 0, the phone request, is handled. If everything is granted, nothing is
     * stored, and the next tap plays. On a denial, no rationale for any PHONE permission means
     * "don't ask again", and the flag is stored as true, so the next dialog points to settings;
     * otherwise it is stored as false. Either way permissionDenied becomes true, and later taps
     * skip the dialogs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 0) {
            return;
        }
        if (!PermissionUtils.allGranted(grantResults)) {
            boolean denied = false;
            for (String item : AppPermissions.PHONE) {
                if (shouldShowRequestPermissionRationale(item)) {
                    // Permission has been denied previously, but not with the 'Dont ask again' option
                    denied = true;
                    break;
                }
            }
            if (!denied) {
                PermissionPrefs.getInstance(context).setPhonePermission(true);
                permissionDenied = true;
            } else {
                PermissionPrefs.getInstance(context).setPhonePermission(false);
                permissionDenied = true;
            }
        }
    }

    @Override
    public void shareAudio(String path) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_SHARE");
        MediaLibraryUtils.shareFile(context, path, "audio/*");
    }

    @Override
    public void setAsAudio(String path) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_SET_AS");
        // Kept for showSetAsDialog, which may open now or only after the user returns from system
        // settings and taps again.
        selectedFilePath = path;
        // Below API 23 writing system settings needs no runtime grant; from 23 on, canWrite
        // decides whether the choice dialog opens or the user is sent to this package's
        // write-settings screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showSetAsDialog();
        } else {
            if (Settings.System.canWrite(context)) {
                showSetAsDialog();
            } else {
                View dialogView = View.inflate(context, R.layout.b2, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialogView.findViewById(R.id.cd).setOnClickListener(i -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                    startActivity(intent);
                });
                dialogView.findViewById(R.id.cb).setOnClickListener(i -> dialog.dismiss());
            }
        }
    }

    @Override
    public void openAudio(String path) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_OPEN");
        MediaLibraryUtils.openFile(context, path, "audio/*");
    }

    @Override
    public void deleteAudio(String path) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_DELETE");
        View dialogView = View.inflate(context, R.layout.at, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The list is reloaded one second after the delete, with the progress bar shown meanwhile;
        // the Handler posts on the thread that creates it, here the UI thread.
        dialogView.findViewById(R.id.cc).setOnClickListener(v -> {
            dialog.dismiss();
            // DELETE AUDIO
            MediaLibraryUtils.deleteFile(context, path);
            // show progress
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            new android.os.Handler().postDelayed(() -> {
                loadAudios();
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Delete Success!", Toast.LENGTH_SHORT).show();
            }, 1000);
        });
        dialogView.findViewById(R.id.cb).setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public void renameAudio(String path, String title) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_RENAME");
        new RenameDialog(context, path, title) {
            @Override
            public void onRenamed() {
                // The reload waits one second after the rename is reported, then runs through the
                // static helper below.
                new android.os.Handler().postDelayed(() -> {
                    reloadAudios(AudioConvertedFragment.this);
                }, 1000);
            }
        }.show();
    }

    /**
     * Lets the anonymous RenameDialog subclass reload this fragment's list by passing the instance
     * in.
     */
    public static void reloadAudios(AudioConvertedFragment fragment) {
        fragment.loadAudios();
    }

    @Override
    public void showAudioInfo(String path, String title, String duration) {
        Analytics.getInstance().logEvent("AUDIO_QUICK_ACTION_INFO");
        View dialogView = View.inflate(context, R.layout.av, null);
        TextView tvClose = dialogView.findViewById(R.id.cf);
        TextView tvFileName = dialogView.findViewById(R.id.qt);
        TextView tvFilePath = dialogView.findViewById(R.id.r0);
        TextView tvFileSize = dialogView.findViewById(R.id.ra);
        TextView tvDate = dialogView.findViewById(R.id.qq);
        TextView tvDuration = dialogView.findViewById(R.id.qy);
        TextView tvBitrate = dialogView.findViewById(R.id.qh);
        TextView tvChannel = dialogView.findViewById(R.id.ql);
        TextView tvSampleRate = dialogView.findViewById(R.id.qw);

        // Channel count and sample rate come from the first track only. A failed setDataSource
        // gets a toast, and no dialog is built.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            Toast.makeText(context, R.string.av, Toast.LENGTH_SHORT).show();
            return;
        }
        // The extractor is released right after reading the format, before the format's values are
        // used.
        MediaFormat format = extractor.getTrackFormat(0);
        extractor.release();

        // File size
        File file = new File(path);
        long fileSize = file.length();

        long lastModified = file.lastModified(); // in millis

        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        tvFileName.setText(title);
        tvFilePath.setText(path);
        // Below 1 MiB the size is shown in KiB, otherwise in MiB: 524288 bytes gives 512.0 with
        // format aq, and 3145728 bytes gives 3.0 with format ar.
        if (fileSize < 1024 * 1024) {
            tvFileSize.setText(String.format(this.getString(R.string.aq), fileSize / 1024.0f));
        } else {
            tvFileSize.setText(String.format(this.getString(R.string.ar), fileSize / (1024.0f * 1024.0f)));
        }
        Date date = new Date(lastModified);
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        tvDate.setText(dateFormat.format(date));
        // duration holds milliseconds as a decimal string, so 215000 becomes 215 seconds.
        // An empty duration counts as 0.
        long durationMs = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        long durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMs);
        tvDuration.setText(Clock.formatTime(durationSec));
        // Bits per millisecond are kilobits per second; an unknown duration shows 0.
        long bitriate = durationMs > 0 ? fileSize * 8 / durationMs : 0;
        // For example, 3,000,000 bytes over 215000 ms gives 24,000,000 / 215000 = 111 after
        // integer division, shown as "111kb/s".
        tvBitrate.setText(String.format(Locale.US, "%dkb/s", bitriate));
        // Any channel count other than 1, including 6, is shown as Stereo.
        tvChannel.setText(channels == 1 ? "Mono" : "Stereo");
        tvSampleRate.setText(String.valueOf(sampleRate));

        // show dialog info
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // custom content view
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        tvClose.setOnClickListener(v -> dialog.dismiss());
    }

    public final void showSetAsDialog() {
        View dialogView = View.inflate(context, R.layout.b0, null);
        RadioGroup rgSetAs = dialogView.findViewById(R.id.mc);
        TextView tvOk = dialogView.findViewById(R.id.cj);
        TextView tvCancel = dialogView.findViewById(R.id.cb);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // custom content view, not cancelable
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // ringtoneType restarts at 0 each time the dialog opens, so OK with no radio change sets a
        // ringtone.
        ringtoneType = 0;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        rgSetAs.setOnCheckedChangeListener(this::onRingtoneTypeChanged);
        tvOk.setOnClickListener(v -> {
            // Maps the local codes 0, 1 and 2 to RingtoneManager types; the success toast shows
            // only when setAsSystemSound returns true, and the dialog closes either way.
            switch (ringtoneType) {
                case 0:
                    if (!setAsSystemSound(RingtoneManager.TYPE_RINGTONE)) break;
                    Toast.makeText(context, "Set Ringtone Success!", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    if (!setAsSystemSound(RingtoneManager.TYPE_NOTIFICATION)) break;
                    Toast.makeText(context, "Set Notification Success!", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (!setAsSystemSound(RingtoneManager.TYPE_ALARM)) break;
                    Toast.makeText(context, "Set Alarm Success!", Toast.LENGTH_LONG).show();
                    break;
            }
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    public final void onRingtoneTypeChanged(RadioGroup rgRingtoneType, int i) {
        // Reads the checked id from the group instead of the int argument; an unknown id leaves
        // ringtoneType as it was.
        switch (rgRingtoneType.getCheckedRadioButtonId()) {
            case R.id.mh:
                ringtoneType = 0;
                break;
            case R.id.mg:
                ringtoneType = 1;
                break;
            case R.id.mf:
                ringtoneType = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Adds selectedFilePath to the media store flagged for the given RingtoneManager type and
     * makes it that type's default. Returns false, with the default unchanged, when that fails.
     */
    public final boolean setAsSystemSound(int ringtoneType) {
        File newSoundFile = new File(selectedFilePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, newSoundFile.getName());

        // A type other than these three adds no flag, so the entry carries only its title.
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
        }

        // From API 29 the file's bytes are copied into a new media-store entry; older versions
        // register the file in place by its path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = context
                    .getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // requireNonNull turns a failed insert into an exception that the outer catch returns
            // false on, so a null uri never reaches setActualDefaultRingtoneUri.
            try (OutputStream outputStream = (context
                    .getContentResolver()
                    .openOutputStream(Objects.requireNonNull(uri)))) {
                // The whole file is copied through one buffer sized from its length.
                int size = (int) newSoundFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(newSoundFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } catch (Exception ignored) {
                // no entry to set as the default sound
                return false;
            }

            // Reached only after the copy succeeded.
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
        } else {
            try {
                // The DATA column points the entry at the existing file rather than copying it.
                values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
                // Any earlier entry for the same path is deleted first, so the insert creates a
                // new row carrying the chosen type flag.
                context
                        .getContentResolver()
                        .delete(Objects.requireNonNull(uri), MediaStore.MediaColumns.DATA + "=?", new String[]{newSoundFile.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
                context
                        .getContentResolver()
                        .insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath()))
                                , values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
