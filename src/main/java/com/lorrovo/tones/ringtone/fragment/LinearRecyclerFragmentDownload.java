/*
 * Lists the items a user has downloaded for the currently selected content service and lets the
 * user act on each one. onViewCreated first picks the service key and download folder from
 * Constant.currentServiceBack, then loads the saved records into a recycler list. Tapping a row
 * stores the item in dialogHome and opens an action dialog. Every dialog button routes through
 * onClick, which dispatches to view, set, share, info or delete. Those actions depend on that
 * earlier tap. Swiping a row away asks for confirmation before the file, its preference record and
 * its list entry are removed.
 */
package com.lorrovo.tones.ringtone.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.lorrovo.tones.R;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.adapter.DownloadAdapter;
import com.lorrovo.tones.ringtone.play.MainTest;
import com.lorrovo.tones.ringtone.playdownload.SongsManager;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.util.Utils;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.thesurix.gesturerecycler.DefaultItemClickListener;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureManager;
import com.thesurix.gesturerecycler.RecyclerItemTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One onClick serves as the click listener for both the item action dialog and the ringtone set-as
 * dialog, telling their buttons apart by view id.
 */
@SuppressLint("ValidFragment")
public class LinearRecyclerFragmentDownload extends BaseFragment implements View.OnClickListener {

    /**
     * Backing list shared with the adapter. fillReceycle appends to it, delete removes from it,
     * and the adapter is handed this same list again after each change.
     */
    List<Home> downloads;
    DownloadAdapter adapter;
    /**
     * The defaults match the ringtone service. selectService overwrites both fields when
     * currentServiceBack matches a known service and leaves them as they are otherwise.
     */
    private String service = "ringtone";
    /**
     * Relative folder under the sdcard root. delete and view build file paths as the sdcard
     * prefix, this folder, a slash and the file name.
     */
    private String downloadFolder = "lorrovo/ringtone";
    /**
     * Item last tapped. The row click listener sets it before openDialog runs, and every action in
     * onClick reads it, so it stays null until the first tap.
     */
    Home dialogHome;
    /**
     * Item action dialog. Each onClick branch for its buttons cancels it before acting.
     */
    private Dialog dialog;
    /**
     * Created only on the ringtone set path, through openDialogSetAs. setFile cancels it for
     * ringtones.
     */
    private Dialog setAsDialog;
    /**
     * Listing of the download folder taken in view. It is null when the folder is missing or
     * cannot be listed, and in that case nothing is opened.
     */
    File[] allFiles;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so that service and downloadFolder are set before fillReceycle reads the
        // preferences stored under the service key.
        selectService();
        // A fresh list on each view creation, because fillReceycle appends and would otherwise add
        // the saved records a second time.
        downloads = new ArrayList<>();
        setDownloadRingtone(view);
    }


    /**
     * Binds the adapter to the downloads list, loads the saved items, and installs tap and swipe
     * handling on the recycler.
     */
    private void setDownloadRingtone(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        adapter = new DownloadAdapter(downloads, getContext());
        mRecyclerView.setAdapter(adapter);

        // Loaded after setAdapter, so the notifyDataSetChanged call inside reaches the adapter
        // that is already attached.
        fillReceycle();

        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(),
                new DefaultItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position) {
                        // The position indexes downloads directly. This holds because the adapter
                        // was given this same list, in this same order.
                        dialogHome = LinearRecyclerFragmentDownload.this.downloads.get(position);
                        openDialog(LinearRecyclerFragmentDownload.this.downloads.get(position));
                        return true;
                    }
                }));


        /* GESTURE MANAGER*/
        mGestureManager = new GestureManager.Builder(mRecyclerView)
                .setSwipeEnabled(true)
                .setLongPressDragEnabled(true)
                .setGestureFlags(ItemTouchHelper.LEFT
                        | ItemTouchHelper.RIGHT, ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN)
                .build();

        // Drag is switched off again after building, so only the swipe gesture stays active and
        // the up and down flags have no effect.
        mGestureManager.setLongPressDragEnabled(false);

        // A swipe removes the row inside the adapter and arrives here. The item is deleted from
        // storage only if the user confirms.
        adapter.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Home>() {
            @Override
            public void onItemRemoved(final Home item, int position) {
                deleteDialog(item, view);
            }

            @Override
            public void onItemReorder(Home item, int fromPos, int toPos) {
                Log.d("Burs", "onItemReorder");

            }
        });

    }

    /**
     * Confirmation used both by swipe-to-delete and by the dialog's delete button. The view
     * argument serves only as the anchor for the Snackbar.
     */
    private void deleteDialog(final Home deleteHome, final View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle("Are you sure? ");

        alertDialogBuilder.setMessage("Do you want to delete this file ");

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // delete removes the file and the record before the Snackbar reports the removal
                // by title.
                delete(deleteHome);

                Snackbar.make(view, deleteHome.getTitle() + " Removed!", Snackbar.LENGTH_SHORT).show();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On No, handing the unchanged downloads list back to the adapter restores a row
                // that a swipe had already taken out of the adapter's view.
                adapter.setData(downloads);
                adapter.notifyDataSetChanged();
                Log.d("Burs", "onItemReorder");
            }
        });

        // Non-cancelable, so the dialog can end only through Yes or No. If Back dismissed it,
        // neither handler would run, and a swiped row would stay hidden without being either
        // deleted or restored.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();
    }

    /**
     * Maps the global service number to a preference key and a folder. For example, when
     * currentServiceBack equals SERV_VIDEO_NUM, service becomes "video" and files are looked up in
     * the video subfolder. A number that matches no branch keeps the ringtone defaults.
     */
    private void selectService() {
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            this.service = "ringtone";
            this.downloadFolder = "lorrovo/ringtone";
        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM) {
            this.downloadFolder = "lorrovo/wallpaper";
            this.service = "wallpaper";
        } else if (Constant.currentServiceBack == Constant.SERV_APPS_NUM) {
            this.service = "app";
            this.downloadFolder = "lorrovo/apps";
        }
        else if (Constant.currentServiceBack == Constant.SERV_GAME_NUM) {
            this.service = "game";
            this.downloadFolder = "lorrovo/games";
        }
        else if (Constant.currentServiceBack == Constant.SERV_LIVE_WALL_NUM) {
            this.service = "walllive";
            this.downloadFolder = "lorrovo/livewallpapers";
        }
        else if (Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            this.service = "wallanimated";
            this.downloadFolder = "lorrovo/animatedwallpaper";
        }
        else if (Constant.currentServiceBack == Constant.SERV_THEME_NUM) {
            this.service = "theme";
            this.downloadFolder = "lorrovo/themes";
        }else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            this.service = "video";
            this.downloadFolder = "lorrovo/video";
        }
    }

    private void fillReceycle() {
        // Reads every record saved under the current service key.
        ArrayList<Home> downloadss = SharedPreference.getDownloads(getContext(), service);
        for (Home home : downloadss) {
            this.downloads.add(home);
        }
        // Sorted in reverse natural order, which needs Home to be Comparable, so the list order
        // comes from Home's compareTo.
        Collections.sort(downloads,Collections.<Home>reverseOrder());
        adapter.setData(downloads);
        adapter.notifyDataSetChanged();
        // When nothing was saved, the shared not-found view held in Constant is shown. This class
        // never hides it again.
        if (downloads.size() == 0)
            Constant.notFoundDownload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                dialog.cancel();
                view(dialogHome);
                break;

            case R.id.set:
                dialog.cancel();
                // Ringtones get a second dialog to choose the tone type. Any other service goes
                // straight to setFile with 1, and that argument matters only on the ringtone path.
                if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
                    openDialogSetAs();
                } else setFile(1);
                break;

            case R.id.paylas:
                dialog.cancel();
                share(dialogHome);
                break;

            case R.id.info:
                dialog.cancel();
                info(dialogHome);
                break;

            case R.id.delete:
                dialog.cancel();
                // This is the same confirmation as for a swipe, but no row has been removed yet,
                // so No only refreshes the unchanged list.
                deleteDialog(dialogHome,v);
                break;

            // The constants (1, 2 and 3) are the type passed to setRingtone for standard, notification
            // and alarm.
            case R.id.standart_ringtone:
                // The set-as dialog is left open here. setFile cancels it on the ringtone path.
                setFile(Constant.PERMITTION_STANDARD_RINGTONE);
                break;

            case R.id.notification:
                setFile(Constant.PERMITTION_NOTIFICATION);
                break;

            case R.id.alarm:
                setFile(Constant.PERMITTION_ALARM);
                break;
        }

    }

    /**
     * Removes the file, then the preference record, then the list entry, and refreshes the
     * adapter. A blank title skips only the file step.
     */
    private void delete(Home dialogHome) {
        if (StringUtils.isNotBlank(dialogHome.getTitle())) {
            // Every character other than a letter, digit, dot or hyphen becomes an underscore. For
            // example, the title "My Song!" with dosya "x/a.mp3" gives the file My_Song_.mp3 in
            // the download folder.
            String fileName = dialogHome.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
            String extension = getExtentionFile(dialogHome);

            File file = new File("sdcard/" + this.downloadFolder + "/" + fileName + "." + extension);
            // The return value is not checked, so the record is still removed below even when no
            // such file existed.
            file.delete();

        }
        // A failure while removing the preference record is only printed, and the list entry is
        // still dropped below.
        try {
            SharedPreference.deleteDownload(dialogHome, getContext(), service);

        } catch(Exception e) {
            e.printStackTrace();
        }

        // The entry is matched with Home.equals. The adapter is then re-fed the same list so the
        // row disappears.
        downloads.remove(dialogHome);
        adapter.setData(downloads);
        adapter.notifyDataSetChanged();
        if (downloads.size() == 0)
            Constant.notFoundDownload.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the extension from the item's dosya path, so "a/b/tone.mp3" yields "mp3".
     * FilenameUtils returns null for a null path.
     */
    @Nullable
    private String getExtentionFile(Home dialogHome) {
        return FilenameUtils.getExtension(dialogHome.getDosya());
    }


    /**
     * Ringtones open the player activity, still and animated wallpapers go through the media
     * scanner, and videos go to any viewer for video/mp4. Other services do nothing here, and
     * openDialog hides the view button for them.
     */
    private void view(Home dialogHome) {
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            startRingToneDetayActivity(dialogHome, MainTest.class);
        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM || Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String fileName = Utils.getFileName(dialogHome);
            String extention = "." + Utils.getExtention(dialogHome);
            Uri uri = Uri.parse("file:///sdcard/" + this.downloadFolder + "/" + fileName + extention);

            intent.setDataAndType(uri, "image/*");

            // Look up the downloaded file; if it is gone, drop the entry and fall back to the first file
            File folder = new File("/sdcard/"+this.downloadFolder);
            // listFiles returns null when the path is not a readable directory, which skips the
            // lookup entirely.
            allFiles = folder.listFiles();
            if (allFiles != null) {

                int foundIndex = 0;
                boolean notFound = true;

                for (int a = 0; a < allFiles.length; a++) {
                    // An exact, case-sensitive match on the name built from Utils.getFileName plus
                    // the dotted extension.
                    if (allFiles[a].getName().equals(fileName+extention)) {
                        Log.d("deden", "bulundu");
                        notFound = false;
                        foundIndex = a;
                        break;
                    } else {
                        Log.d("deden", "bulunmadı");
                    }
                }
                // When the expected file is missing, its record is removed from preferences and
                // from the list, and nothing is opened.
                if (notFound) {
                    delete(dialogHome);
                    return;
                }

                try {
                    // Scanning happens asynchronously; the viewer is launched from onScanCompleted
                    // with the content URI the scanner returns, not with the file URI built above.
                    new SingleMediaScanner(getContext(), allFiles[foundIndex]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            // The video path opens the file by its file URI directly, without a media scan.
            String fileName = Utils.getFileName(dialogHome);
            String extention = "."+Utils.getExtention(dialogHome);
            Uri uri = Uri.parse("file:///sdcard/" + this.downloadFolder + "/" + fileName + extention);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setDataAndType keeps the same URI and adds the MIME type, so only apps that handle
            // video/mp4 are offered.
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        }
    }

    /**
     * Chooses the detail screen by service. Ringtones and videos use the ringtone detail screen,
     * still and animated wallpapers use the wallpaper detail screen, and everything else uses the
     * apps detail screen.
     */
    private void info(Home dialogHome) {
        // currentService is set to the downloads service, so it matches the kind of item passed to
        // the detail screen.
        Constant.currentService = Constant.currentServiceBack;
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER || Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            startRingToneDetayActivity(dialogHome, RingtoneDetailActivity.class);
        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM || Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            startRingToneDetayActivity(dialogHome, WallpaperDetailActivity.class);
        }else startRingToneDetayActivity(dialogHome, AppsDetailActivity.class);
    }

    /**
     * Builds the per-item action dialog. The label and icon of the set button, and whether set and
     * view are shown, depend on the current service.
     */
    private void openDialog(Home home) {
        dialog = new Dialog(getContext(), R.style.PauseDialog);
        dialog.setContentView(R.layout.custome_dialog_player);
        dialog.setTitle(home.getTitle());
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button share = (Button) dialog.findViewById(R.id.paylas);
        Button info = (Button) dialog.findViewById(R.id.info);
        Button view = (Button) dialog.findViewById(R.id.view);
        Button delete = (Button) dialog.findViewById(R.id.delete);
        Button set = (Button) dialog.findViewById(R.id.set);

        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            // For ringtones, set and view carry the same ringtone icon.
            set.setText("SET AS RINGTONE");
            Drawable img = getResources().getDrawable(R.drawable.ic_ringtones);

            set.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            view.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM) {
            set.setText("SET AS WALLPAPER");
            Drawable img = getResources().getDrawable(R.drawable.ic_wall);
            set.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            view.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else if (Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            set.setText("SET AS WALLPAPER");
            Drawable img = getResources().getDrawable(R.drawable.ic_tag_faces_black_24dp);
            set.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            view.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            Drawable img = getResources().getDrawable(R.drawable.ic_video);
            // Videos have no set action, so view, share, info and delete remain.
            set.setVisibility(View.GONE);
            view.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else {
            // Apps, games, themes, live wallpapers and any unmatched service fall here. Set
            // becomes INSTALL and view is hidden.
            set.setText("INSTALL");
            Drawable img = getResources().getDrawable(R.drawable.ic_download);
            set.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            view.setVisibility(View.GONE);
        }


        // All five buttons share this fragment's onClick, which separates them by id.
        share.setOnClickListener(this);
        info.setOnClickListener(this);
        view.setOnClickListener(this);
        delete.setOnClickListener(this);
        set.setOnClickListener(this);

    }

    /**
     * Second dialog offering the three tone types. Its buttons also arrive in onClick, which calls
     * setFile with the matching constant.
     */
    private void openDialogSetAs() {
        setAsDialog = new Dialog(getContext(), R.style.PauseDialog);
        setAsDialog.setContentView(R.layout.custome_dialog_set);
        setAsDialog.setTitle("SET AS");
        setAsDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(setAsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button standartRingtone = (Button) setAsDialog.findViewById(R.id.standart_ringtone);
        Button notification = (Button) setAsDialog.findViewById(R.id.notification);
        Button alarm = (Button) setAsDialog.findViewById(R.id.alarm);

        standartRingtone.setOnClickListener(this);
        notification.setOnClickListener(this);
        alarm.setOnClickListener(this);

    }

    /**
     * For ringtones, i is the tone type. Wallpapers always pass 1 to setWallpaper, and every other
     * service installs the package instead.
     */
    private void setFile(int i) {
        SongsManager manager = new SongsManager();
        // Sanitized the same way as in delete, so the name matches the saved file. dialogHome must
        // already be set by a tap.
        String fileName = dialogHome.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            // Before API 23 writing system settings needs no runtime grant. From API 23 on,
            // without the grant the user is sent to the settings screen and the tone is not set,
            // so the "updated" Snackbar below is not shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                manager.setRingtone(i, getContext(), fileName);

            } else {

                if (!Settings.System.canWrite(getContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    manager.setRingtone(i, getContext(), fileName);
                }
            }

            // Cancelled on both paths, including when the user was sent to the settings screen
            // instead.
            setAsDialog.cancel();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getContext()))
                Snackbar.make(getView(), "Ringtone updated!", Snackbar.LENGTH_SHORT).show();

        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM || Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            // The file name is the sanitized title plus the extension from dosya. For example,
            // "Blue Sky" with "x.jpg" becomes "Blue_Sky.jpg".
            manager.setWallpaper(1, getContext(), fileName + "." + getExtentionFile(dialogHome), Constant.currentServiceBack);

            Snackbar.make(getView(), "Wallpaper updated!", Snackbar.LENGTH_SHORT).show();
        }
        else{
            installApk();
        }

    }

    /**
     * Hands the downloaded package file to the installer by file URI. The folder comes from
     * Constant.getDirName() rather than downloadFolder. A failure to start the installer is only
     * printed.
     */
    private void installApk() {
        try {
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.setDataAndType(Uri.fromFile(new File("/sdcard/"+ Constant.getDirName() + "/" + Utils.getFileName(dialogHome) + "."+Utils.getExtention(dialogHome))), "application/vnd.android.package-archive");
            startActivity(promptInstall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(Home home) {
        // The id is appended directly after the service-specific query prefix from getUrlShare.
        String shareUrl = getUrlShare() + home.getId();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this out: ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // Shares the link as plain text through a chooser, so the user picks the target app.
        startActivity(Intent.createChooser(sendIntent, "Share "));
    }

    /**
     * Serializes the item to JSON with Gson under "home". The player activity receives only that
     * extra, while the detail screens also get "img" set to 0 and "descr" taken from getCatx.
     */
    private void startRingToneDetayActivity(Home home, Class activityClass) {
        if (activityClass.equals(MainTest.class)) {
            Gson gson = new Gson();
            String gsonString = gson.toJson(home);
            Intent intent = new Intent(getActivity(), activityClass);
            intent.putExtra("home", gsonString);
            getActivity().startActivity(intent);
        } else {
            Intent i = new Intent(getActivity(), activityClass);
            Gson gson = new Gson();
            String json = gson.toJson(home);

            i.putExtra("home", json);
            i.putExtra("img", 0);
            i.putExtra("descr", home.getCatx());

            getActivity().startActivity(i);
        }
    }

    /**
     * Appends a per-service path and query prefix to a fixed base. A service that matches no
     * branch gets the base alone.
     */
    @NonNull
    private String getUrlShare() {
        String partialUrl = "http://downloads.example/";
        if (Constant.currentServiceBack == Constant.SERV_GAME_NUM)
            partialUrl += "android-games/?id=n1n";
        else if (Constant.currentServiceBack == Constant.SERV_APPS_NUM)
            partialUrl += "android/?id=d1d";
        else if (Constant.currentServiceBack == Constant.SERV_THEME_NUM)
            partialUrl += "android-themes/?id=x1x";
        else if (Constant.currentServiceBack == Constant.SERV_LIVE_WALL_NUM)
            partialUrl += "android-live-wallpapers/?id=l1l";
        else if (Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM)
            partialUrl += "animated-wallpapers/?id=s3s";
        else if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER)
            partialUrl += "ringtones/?id=m";
        else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM)
            partialUrl += "videos/?id=v";
        else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM)
            partialUrl += "wallpapers/?id=w";
        return partialUrl;
    }


    /**
     * Scans one file and then opens it. connect is asynchronous, so onMediaScannerConnected issues
     * the scan, and onScanCompleted starts a viewer with the URI the scanner returned and then
     * disconnects.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {


        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file itself.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Being an inner class, this uses the enclosing fragment's startActivity, so the
            // fragment must still be attached when the scan finishes.
            startActivity(intent);
            // Disconnects once its single file has been handled, which ends this scanner's work.
            mMs.disconnect();
        }

    }


}
