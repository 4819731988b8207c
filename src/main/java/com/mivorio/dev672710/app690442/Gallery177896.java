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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery177896 extends MivorioActivity implements PhotoIndexListener
{
    /**
     * These are static, so they hold for every holder and are read when a context menu is built.
     * The wallpaper flag is fixed once, when the class loads.
     */
    private static boolean sharingEnabled = true;
    private static boolean wallPaperEnabled = !FeatureFlags.isRestricted();

    private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();

    PhotoAdapter photoAdapter;

    protected RecyclerView gridView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the code used when asking for storage access from the rationale dialog.
     */
    int permissionRequestCode;

    /**
     * The photo index waiting for the storage permission result.
     */
    private int pendingIndex;

    int myMenuGroup = -1;

    private int selectedIndex = -1;

    private boolean wallPaperPending = false;

    /**
     * A single instance is kept so the same object is unregistered in onDestroy.
     */
    private final BroadcastReceiver wallPaperReceiver = new WallPaperReceiver();

    private int itemWidth = 0;

    private int numColumns = 0;


    @Override
    protected final boolean isConfigured()
    {
        return configHelper.check(this, "none");
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery177896_activity_title);
    }

    @Override
    protected final boolean isOptionEnabled()
    {
        return false;
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        this.registerReceiver(wallPaperReceiver, filter);

        // The menu group is taken only once per activity instance.
        if (myMenuGroup == -1)
        {
            myMenuGroup = MenuActionHandler.nextMenuGroup(this);
        }

        this.initialize();

        gridView = findViewById(R.id.recycler);

        if (gridView != null)
        {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();

            // The cell size starts at a third of the shorter screen side. On a 1920x1080 landscape
            // screen this gives min(640, 360) = 360.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            numColumns = display.getWidth() / itemWidth;

            // Rounds the column count up when the width does not divide evenly, so cells never
            // grow past the first estimate. For example, 1920 / 360 is 5.33, which gives 6
            // columns.
            if (numColumns < (double)display.getWidth() / itemWidth)
            {
                numColumns++;
            }

            // Spreads the full width over the final column count. In the 1920-wide example this is
            // 1920 / 6 = 320 per cell, so the columns fill the row with no leftover strip.
            itemWidth = display.getWidth() / numColumns;

            gridView.setHasFixedSize(true);

            // 0: linear list, 1: grid
            switch (layoutManagerType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, numColumns);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            gridView.setLayoutManager(layoutManager);

            // The adapter receives the computed cell width, which each holder uses as both width
            // and height.
            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            // Spacing applies only to the grid layout. The linear list gets no decoration.
            if (layoutManagerType == 1)
            {
                gridView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            gridView.setAdapter(photoAdapter);
        }

        AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * This is a static nested adapter, so it holds no reference to the activity except the
     * listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {

        private ImageCache imageCache = null;

        int photoIndexArrayId = R.array.Gallery177896_photo_index_files;

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;

        private int itemWidth;
        private PhotoIndexListener listener;



        /**
         * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
         * an item.
         * <p/>
         * This new ViewHolder should be constructed with a new View that can represent the items
         * of the given type. You can either create a new View manually or inflate it from an XML
         * layout file.
         * <p/>
         * The new ViewHolder will be used to display items of the adapter using
         * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
         * different items in the data set, it is a good idea to cache references to sub views of
         * the View to avoid unnecessary {@link View#findViewById(int)} calls.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @see #getItemViewType(int)
         * @see #onBindViewHolder(ViewHolder, int)
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, itemWidth, listener);
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method
         * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
         * the given position.
         * <p/>
         * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside
         * this method and should not keep a copy of it. If you need the position of an item later
         * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         * <p/>
         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param viewHolder The ViewHolder which should be updated to represent the contents of the
         *                   item at the given position in the data set.
         * @param position   The position of the item within the adapter's data set.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null)
            {
                // The asset folder prefix must match the one used in getPhotoPath.
                String assetPath = "Gallery177896/gallery_690442_672710_177896/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                // The tag is set to the expected path before the cache lookup, so it is already in
                // place if getBitmap hands the task off.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmap = imageCache.getBitmap(assetPath, task);
                if (bitmap != null)
                {
                    holder.thumbnail.setImageDrawable(bitmap);
                    // On a cache hit no load is pending, so the tag is cleared.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail  = null;

            private PhotoIndexListener listener;

            public PhotoViewHolder(View itemView, int itemWidth, PhotoIndexListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its entries would be
                // added.
                if (wallPaperEnabled || sharingEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams
                            (itemWidth, itemWidth));
                }
            }

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound. The listener receives it unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            /**
             * Called when the context menu for this view is being built. It is not
             * guaranteed that the menu will be displayed by the system, so store only
             * transient state in the ContextMenuInfo.
             *
             * @param menu     The context menu that is being built
             * @param v        The view for which the context menu is being built
             * @param menuInfo Extra information about the item for which the
             *                 context menu should be shown. This information will vary
             *                 depending on the class of v.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // group 1: set as wallpaper, group 3: share
                if (wallPaperEnabled)
                {
                    // The item id carries the adapter position. onContextItemSelected passes id -1
                    // to the superclass, and groups 1 and 3 must match its switch cases.
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (sharingEnabled)
                {
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Returns the total number of items in the data set hold by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * The file list is read once here. getItemCount and onBindViewHolder rely on it being
         * non-null.
         */
        public PhotoAdapter(Context context, int itemWidth, PhotoIndexListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoIndexArrayId);
            this.itemWidth = itemWidth;
            this.listener = listener;
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(wallPaperReceiver);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        // Reloads the content ad into the same container that onCreate filled.
        AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = true;
        int index = item.getItemId();
        // An id of -1 means no valid adapter position, so the item is not treated as a photo
        // action.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallPaperEnabled)
                    {
                        // The request code must stay 2 to match the case in
                        // onRequestPermissionsResult. The index is kept in a field because the
                        // grant result arrives later in a separate callback.
                        permissionRequestCode = 2;
                        pendingIndex = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery177896.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                                // On the rationale path the permission is requested only from the
                                // positive button. Cancel leaves pendingIndex set but does nothing
                                // else.
                                break;
                            }
                            // This request uses the literal 2, which must stay equal to
                            // permissionRequestCode above.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                        // Reached only when the storage permission is already granted.
                        setWallPaper(pendingIndex);
                    }
                    break;
                case 2:
                    // Group 2 is accepted and ignored; no entry in this class adds it.
                    break;
                case 3:
                    if (sharingEnabled)
                    {
                        sharePhoto(index);
                    }
                    break;
                default:
                    // Groups other than 1, 2 and 3 belong to the superclass menus.
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the index saved when the menu item was chosen, not anything from the
                    // result arrays.
                    setWallPaper(pendingIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     * <p/>
     * <p class="note">
     * Derived classes should call through to the base class for it to perform the default menu handling.
     * </p>
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you
     * return false it will not be shown.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
         return super.onOptionsItemSelected(item);
    }


    /**
     * Grid positions are looked up in Gallery177896_photo_files, while the adapter lists
     * Gallery177896_photo_index_files. Both arrays must hold the photos in the same order and at
     * least as many entries. An empty entry yields an empty path, which every caller checks before
     * use.
     */
    private String getPhotoPath(int index)
    {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery177896_photo_files);

        if (!"".equals(photoFiles[index]))
        {
            assetPath = "Gallery177896/gallery_690442_672710_177896/" + photoFiles[index];
        }
        return assetPath;
    }


    /**
     * Sets the selected photo as wallpaper, directly on older devices
     * or through a "set as" chooser otherwise.
     *
     * @param index index to wallpaper image
     */
    private void setWallPaper(int index)
    {
        if (wallPaperEnabled)
        {
            // Writes the asset directly only on devices before Gingerbread that have no chooser.
            // All other devices copy it to public storage and ask another app through
            // ACTION_ATTACH_DATA.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperUtil.canUseChooser())
            {
                String assetPath = getPhotoPath(index);
                if (assetPath != "")
                {
                    try (InputStream ins = this.getResources().getAssets().open(assetPath))
                    {
                        // This is set before setStream so that the WALLPAPER_CHANGED broadcast the
                        // call triggers finds it true and shows the success toast. It is cleared
                        // on IOException so a later unrelated wallpaper change shows no toast.
                        wallPaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(ins);
                    } catch (IOException e)
                    {
                        wallPaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallPaperEnabled)
                {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "")
                    {
                        Uri image = prepareImageUri(index, wallPaperEnabled);

                        // File normalises the path for the media store DATA comparison.
                        File file = new File(image.getPath());
                        String filePath = file.getAbsolutePath();

                        Uri media = null;

                        // look up the copied file in the media store, or register it there
                        Cursor mediaCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath },
                                null);
                        // An existing media store row for the same file path is reused, so
                        // repeated requests do not add duplicate entries. A new row is inserted
                        // only when the copy really exists on disk. If neither holds, media stays
                        // null and nothing is shown.
                        if (mediaCursor != null && mediaCursor.moveToFirst()) {
                            int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists()){
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            media = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (mediaCursor != null)
                        {
                            mediaCursor.close();
                        }
                        if (media != null)
                        {
                            Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(media, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            // The grant flags let the app picked in the chooser read the media
                            // store URI.
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            // Needed when the chooser is started with FLAG_ACTIVITY_NEW_TASK
                            // semantics from outside a task context. Here it also places the
                            // receiving app in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                this.startActivity(chooser);
                            }
                            catch (ActivityNotFoundException anfe)
                            {
                                // The fallback order is the set-as chooser, then the system
                                // wallpaper picker, then writing the asset straight to
                                // WallpaperManager.
                                if (WallpaperUtil.canOpenPicker())
                                {
                                    WallpaperUtil.openPicker(this);
                                }
                                else {
                                    try {
                                        if (assetPath != "") {
                                            try (InputStream ins = this.getResources().getAssets().open(assetPath)) {
                                                wallPaperPending = true;
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(ins);
                                            } catch (IOException e) {
                                                wallPaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ne)
                                    {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Copies the photo to the public pictures directory and
     * prepares its file URI for setting it as wallpaper.
     *
     * @param index index of the photo
     * @return Uri of the copied file
     */
    private Uri prepareImageUri(int index, boolean wallPaperStorage)
    {
        // get image
        String assetPath = getPhotoPath(index);

        File fileCreated = null;
        Uri image = null;
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            String dir = null;
            String file = null; // without extension
            String ext = null; // with dot

            if (uri != null)
            {
                String lastSegment = uri.getLastPathSegment();
                // Keeps the extension with its dot, so "photo.jpg" gives ".jpg". Asset names are
                // expected to contain a dot.
                String defaultName = lastSegment.substring(lastSegment.lastIndexOf("."));
                if (wallPaperStorage)
                {
                    if (lastSegment == null || "".equals(lastSegment))
                    {
                        lastSegment = "wallpaper";
                        defaultName = ".jpg";
                    }
                    else
                    {
                        defaultName =
                                lastSegment.substring(lastSegment.lastIndexOf("."));
                        // Wallpaper copies always use the base name "wallpaper" plus the original
                        // extension. uniqueFilePath then numbers repeats.
                        lastSegment = "wallpaper";
                    }
                }
                else
                {
                    if (lastSegment == null || "".equals(lastSegment))
                    {
                        lastSegment = "image";
                        defaultName = ".jpg";
                    }
                }

                File destDir;
                // getExternalStoragePublicDirectory exists only from Froyo on. Older devices build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    destDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Amoled Wallpaper");
                }
                else
                {
                    destDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Amoled Wallpaper");
                }

                // create if required directory
                if (!destDir.exists())
                {
                    // mkdirs also creates any missing parent directories.
                    destDir.mkdirs();
                }

                dir = destDir.getAbsolutePath();
                file = lastSegment;
                ext = defaultName;

                String copyPath = null;
                if (dir != null)
                {
                    copyPath = uniqueFilePath(dir, file, ext);
                }

                if (copyPath != null)
                {
                    image = Uri.parse(copyPath);
                    if (image != null)
                    {
                        fileCreated = new File(image.getPath());
                    }
                }
            }
        }

        if (fileCreated != null)
        {
            try
            {
                // file content copy
                copyAssetToFile(this.getResources().getAssets().openFd(assetPath), fileCreated);

                // Asks the media scanner to index the copy so gallery apps can see it.
                Intent scanFileIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        image);
                this.sendBroadcast(scanFileIntent);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                // No partial copy is left for the media store lookup to offer.
                fileCreated.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return image;
    }

    /**
     * Calculates unique filePath.
     *
     * @param dir  directory
     * @param file file base name
     * @param ext  extension
     * @return unique file URI string
     */
    private static String uniqueFilePath(String dir, String file, String ext)
    {

        String name = file + ext;
        File nameFile = new File(dir, name);

        int index = 0;

        // Probes numbered names until one is free. With wallpaper.jpg and wallpaper1.jpg present,
        // the result is wallpaper2.jpg. The counter is placed before the extension.
        while (nameFile.exists())
        {
            index++;
            name = file + index + ext;
            nameFile = new File(dir, name);
        }

        return "file://" + dir + File.separator + name;
    }

    /**
     * Copies content of the assetFileDescriptor into
     * specific file.
     *
     * @param assetFileDescriptor original asset file descriptor
     * @param file                destination file
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
            throws IOException
    {
        InputStream is = null;
        OutputStream os = null;

        try
        {
            byte[] buffer = new byte[8 * 1024];
            int readLen;
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while ((readLen = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, readLen);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Logged and rethrown, so prepareImageUri's handler decides the outcome.
            throw ex;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }

                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException ex)
            {

                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private void sharePhoto(int index)
    {
        Intent chooser = null;
        if (sharingEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            shareIntent.setType("image/jpeg");

            String assetPath = getPhotoPath(index);
            if (assetPath != "")
            {
                // Shares the asset through a content URI under the app's FileAssetProvider
                // authority instead of copying it out. Because of this, no storage permission is
                // requested on the share path.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://" + "com.mivorio.dev672710.app690442.provider.FileAssetProvider/" + assetPath));

                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        if (chooser != null)
        {
            startActivity(chooser);
        }
    }

    @Override
    public final void onPhotoSelected(int itemNo)
    {
        try
        {
            // The detail activity is looked up by name. If the class is absent, a tap does nothing
            // instead of failing.
            Class<?> clazz = Class.forName("com.mivorio.dev672710.app690442.Gallery177896_Content");

            Intent intent = new Intent(this, clazz);
            // If the detail activity is already in the task, the activities above it are cleared
            // and it is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads the tapped position under "index_position".
            intent.putExtra("index_position", itemNo);
            Navigator.startActivity(this, intent);

        } catch (ClassNotFoundException e)
        {
            // content activity not available
        }
    }

    private final class WallPaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The receiver hears every wallpaper change on the device. The toast appears only when
            // this activity started the change, and the flag is cleared so it shows once.
            if (wallPaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallPaperPending = false;
            }
        }
    }

    /**
     * Declared at the end but initialised with the instance, before onCreate reads it. 1 selects
     * the grid.
     */
    private int layoutManagerType = 1;
}
