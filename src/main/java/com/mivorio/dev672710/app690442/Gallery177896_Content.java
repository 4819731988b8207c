/*
 * Shows bundled asset photos in a swipeable pager, one page per entry of parallel file, title and
 * caption string arrays, and lets the user toggle captions, share a photo or set it as wallpaper.
 * onCreate builds a PhotoPagerAdapter that creates a PhotoViewerFragment per position and keeps
 * weak references to live pages, which the caption toggle walks to update pages off screen.
 * Caption visibility lives in captionState and survives recreation through the saved-state bundle.
 * Setting a wallpaper checks the storage permission first, then either streams the asset into
 * WallpaperManager or copies it to public Pictures storage, resolves a MediaStore URI and offers
 * an attach-data chooser; wallpaperPending and a wallpaper-changed receiver turn a direct change
 * into a success toast.
 */
package com.mivorio.dev672710.app690442;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery177896_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Fixed when the activity is constructed; when false the wallpaper menu items are removed and
     * applyAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !FeatureFlags.isRestricted();
    private boolean canShare = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or once
     * the receiver has shown its toast, so other wallpaper changes produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility applied to every page: new fragments get it in getItem, the captions menu
     * item flips it, and it is stored under "CaptionState".
     */
    private boolean captionState = captionsEnabled;
    /**
     * Always set to 2 by setAsWallpaper, matching the hard-coded case 2 in
     * onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    /**
     * Static, so one helper instance is shared by every instance of this activity.
     */
    private static MivorioActivity.ConfigHelper adHelper = new MivorioActivity.ConfigHelper();
    private ImageCache imageCache = null;

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean isConfigured() {

        return adHelper.check(this, "none");
    }

    @Override
    protected final int getThemeStyle() {
        // Only the two unpinned detail styles are swapped for their pinned counterparts; any other
        // style from the superclass is returned unchanged.
        int themeStyle = super.getThemeStyle();
        if (themeStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            themeStyle = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeStyle;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery177896_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Restore instance state if it was saved
        if (savedInstanceState != null) {
            // Falls back to true when the bundle has no "CaptionState" key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        // The cache is handed to every fragment created in getItem.
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
        // yields 32 px.
        int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pixels);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int startPos = -1;
            if (extras != null) {
                startPos = extras.getInt("index_position", -1);
            }
            // startPos stays -1 when there are no extras or no "index_position" key, leaving the
            // pager on page 0; false jumps without a scroll animation.
            if (startPos != -1) {
                pager.setCurrentItem(startPos, false);
            }
        }
        AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Pages come from the photo string arrays, and instantiateItem records each live fragment so
     * the activity can reach pages other than the current one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to the fragment last instantiated there; weak references let
         * destroyed fragments be collected, and the caption toggle reads this map.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The file array sets the page count, so the title and caption arrays need at least as
            // many entries or getItem fails on indexing.
            return getResources().getStringArray(R.array.Gallery177896_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery177896_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery177896_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery177896_photo_captions);

                if (photoFiles != null &&
                        photoTitles != null &&
                        photoCaptions != null) {
                    // Same folder prefix as getPhotoPath, so pages, sharing and wallpaper all
                    // resolve the same asset.
                    String file = "Gallery177896/gallery_690442_672710_177896/" + photoFiles[position];
                    // Passing captionState here makes pages created after a toggle match the
                    // current caption setting.
                    return PhotoViewerFragment.newInstance(file, photoTitles[position], photoCaptions[position], captionState, imageCache);
                }
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared; the map entry stays and later lookups get null from
            // it.
            WeakReference<Fragment> ref = photoFragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the manager still holds or calls getItem for a
            // new one, which is why updatePhotoFragment can use this as a lookup.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // The cast holds because getItem only creates PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = photoFragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                photoFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's stored photo view before the newly selected page is updated.
        pager.currentPhotoView = null;
        updatePhotoFragment(position, captionState, false);
    }
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one after it are both on screen, so both
        // get the current caption setting.
        updatePhotoFragment(position, captionState, false);
        // The range check in updatePhotoFragment drops position + 1 when position is the last page.
        updatePhotoFragment(position + 1, captionState, false);
    }

    /**
     * Fetches the page through instantiateItem, which reuses or creates the fragment and refreshes
     * the weak-reference map; positions outside 0..count-1 are ignored, so with 10 pages position
     * 10 does nothing.
     */
    private void updatePhotoFragment(int position, boolean showCaption, boolean withAnimation) {
        if (position >= 0 &&
                position < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (f != null) {
                f.setCaptionVisible(showCaption, withAnimation);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create options menu for photo viewer
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items hidden by the capability flags are removed from the inflated menu rather than
            // disabled.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            // Share is added in code as an always-visible action bar item with its own icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns null when sharing is off or the position has no asset; otherwise an ACTION_SEND for
     * the asset path under the FileAssetProvider content authority, wrapped in a chooser titled
     * share_using.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String imagePath = getPhotoPath(position);
            // getPhotoPath signals a missing photo with "", so no intent is built for it.
            if (imagePath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app690442.provider.FileAssetProvider/" + imagePath));
            } else {
                intent = null;
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Returns "" for a position outside the array or an empty file entry, and otherwise the asset
     * path inside the gallery folder; callers compare against "".
     */
    private String getPhotoPath(int position) {
        String resource = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery177896_photo_files);
        if (position >= 0 &&
                position < photoFiles.length &&
                !"".equals(photoFiles[position])) {
            resource = "Gallery177896/gallery_690442_672710_177896/" + photoFiles[position];
        }
        return resource;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // Toggle captions state and update current visible fragments
                captionState = !captionState;
                int currentItem = pager.getCurrentItem();
                // Only the visible page animates its caption change; the others switch immediately
                // below.
                updatePhotoFragment(currentItem, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions never instantiated have no entry and destroyed ones give null, so
                    // they are skipped; those pages pick up captionState when getItem recreates
                    // them.
                    WeakReference<Fragment> ref = pagerAdapter.photoFragments.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment)fragment;
                    if (i != currentItem && f != null) {
                        // For the other fragments set captions immediately.
                        f.setCaptionVisible(captionState, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends in one of three ways: a rationale dialog, a permission request with code 2, or an
     * immediate wallpaper attempt when permission is already granted.
     */
    private void setAsWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(Gallery177896_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The OK button in the rationale dialog issues the permission request; Cancel leaves
            // things as they are.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String dialogMsg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery177896_Content.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dlgAlert = builder.setMessage(dialogMsg)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create();
                dlgAlert.show();
                return;
            }
            // The result arrives in onRequestPermissionsResult under code 2.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }
        applyAsWallpaper(pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked; denial does nothing, and the page used is whichever is current when the
                // result arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyAsWallpaper(pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // Items are told apart by group id (1 wallpaper, 3 share); every item id is 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            // Group 2 is consumed with no action; unknown groups go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        // A null intent means sharing is off or there is no asset, and nothing
                        // starts.
                        Intent intent = createShareIntent(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Below Gingerbread without a usable chooser it streams the asset straight into
     * WallpaperManager; otherwise it copies the asset to external storage, gets a MediaStore URI
     * for the copy and opens an attach-data chooser, falling back to a picker or the direct stream
     * if no activity handles it.
     */
    private void applyAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperUtil.canUseChooser()) {
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    // try-with-resources closes the asset stream once setStream returns or throws.
                    try (InputStream inputStream = getResources().getAssets().open(filePath)) {
                        // Set before setStream so the wallpaper-changed broadcast finds it true.
                        wallpaperPending = true;
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(inputStream);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String wallpaperPath = getPhotoPath(position);
                    if (wallpaperPath != "") {
                        Uri uri = prepareImageUri(position, canSetWallpaper);
                        File wallpaperFile = new File(uri.getPath());
                        String photoFile = wallpaperFile.getAbsolutePath();
                        String[] projection = {MediaStore.Images.Media._ID};
                        // Matches the MediaStore row whose DATA column equals the copy's absolute
                        // path.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{photoFile}, null);
                        Uri imageUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                            int id = cursor.getInt(idIndex);
                            // An existing row becomes a content URI built from its _ID.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // A new row is inserted only when the copy was actually written.
                            if (wallpaperFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, photoFile);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // With no URI, because the copy failed or nothing was found or inserted,
                        // no chooser is shown.
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the MediaStore image through
                            // this intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No activity handles the chooser; fall back to another way of setting the wallpaper
                                if (WallpaperUtil.canOpenPicker()) {
                                    WallpaperUtil.openPicker(this);
                                } else {
                                    try {
                                        String filePath = getPhotoPath(position);
                                        if (filePath != "") {
                                            try (InputStream inputStream = getResources().getAssets().open(filePath)) {
                                                wallpaperPending = true;
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(inputStream);
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // A NullPointerException along this fallback ends the
                                        // method with no message.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri prepareImageUri(final int position, final boolean forWallpaper) {
        String imagePath = getPhotoPath(position);
        File file = null;
        if (imagePath != "") {
            Uri uri = Uri.parse(imagePath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension includes its dot, such as ".png".
                String ext = filename.substring(filename.lastIndexOf("."));
                if (forWallpaper) {
                    if (filename != null &&
                            !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (filename == null ||
                        "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }
                File pictures;
                // Froyo and later use the public Pictures directory; older releases build the same
                // path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amoled Wallpaper");
                } else {
                    pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amoled Wallpaper");
                }
                if (!pictures.exists()) {
                    // Create path if it doesn't already exist
                    pictures.mkdirs();
                }
                String path = pictures.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, filename, ext);
                }
                uri = null;
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }

                if (file != null) {
                    // Copy file to new location
                    AssetManager assetManager = getResources().getAssets();
                    try {
                        // openFd needs the asset stored uncompressed in the package. If opening or
                        // copying fails, the copy is deleted and the failure shown; the URI is still
                        // returned, but the caller finds no file there and offers nothing.
                        AssetFileDescriptor descriptor = assetManager.openFd(imagePath);
                        copyAssetToFile(descriptor, file);
                        // Ask the media scanner to index the new file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partial copy so a broken file is not left behind.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists
    private static String uniqueFilePath(String path, String fileNamePrefix, String extension) {
        // Counter starts at 0, so the bare name is tried first, then prefix1, prefix2 and so on;
        // with "wallpaper.jpg" and "wallpaper1.jpg" present the result is "wallpaper2.jpg".
        String fileName = fileNamePrefix + extension;
        int counter = 0;
        File file = new File(path, fileName);
        while (file != null && file.exists()) {
            fileName = fileNamePrefix + (++counter) + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into destinationFile in 8 KB chunks, overwriting any existing content; an
     * IOException is printed and rethrown so prepareImageUri can delete the file and report
     * failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            int bytesRead;
            int bufferSize  = 8192;

            byte[] buffer = new byte[bufferSize];
            is = new BufferedInputStream(fileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((bytesRead = is.read(buffer)) != -1) {
                // Only bytesRead bytes are written, so the last partial chunk is right: 20000
                // bytes arrive as 8192, 8192 and 3616.
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    // Closing the buffered output flushes its remaining bytes into the file.
                    os.close();
                }
            } catch(IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Reacts to every wallpaper-changed broadcast but shows the toast only when this activity set
     * the wallpaper directly.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (bundle != null) {
            // Read back in onCreate and onRestoreInstanceState, so the caption toggle survives
            // rotation.
            bundle.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the key is absent.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
