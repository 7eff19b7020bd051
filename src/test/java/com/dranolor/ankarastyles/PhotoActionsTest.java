/*
 * Drives the long-press menu of each gallery's second cell and checks what its two items do.
 * Sharing must hand out a content URI that the app's provider resolves to the asset's exact bytes.
 * Setting a wallpaper needs the storage permission: the photo is copied into the public pictures
 * folder, registered with the media store and offered through the "set picture as" chooser. When
 * no app can take that chooser, the gallery sets the wallpaper itself and shows a toast once the
 * system reports the change. The permission tests cover a grant, a denial followed by a grant, and
 * both buttons of the rationale dialog.
 */
package com.dranolor.ankarastyles;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In each gallery: the long-press menu, setting a photo as wallpaper and sharing it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActionsTest {
    /**
     * Position of each item in the long-press menu, as asserted in
     * longPressOffersWallpaperAndShare.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;
    /**
     * The single permission the wallpaper action asks for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Class<? extends AppCompatActivity> galleryClass;
    private final String photo;

    public PhotoActionsTest(String name, Class<? extends AppCompatActivity> galleryClass, String folder, int titleId, int photosId) {
        this.galleryClass = galleryClass;
        // The asset behind cell 1, the cell that Galleries.choose long-presses, for example the
        // gallery's folder plus the second name in its array.
        this.photo = folder + app.getResources().getStringArray(photosId)[1];
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private static File exported(String name) {
        // Where exported copies are expected: an "Ankara Styles" folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ankara Styles/" + name);
    }

    /**
     * Checks that the "set picture as" chooser was started for the exported copy of the photo.
     */
    private void assertOfferedAs(AppCompatActivity gallery, String name) throws Exception {
        // The exported file must be a byte-for-byte copy of the asset, not a re-encoded image.
        assertArrayEquals(Galleries.assetBytes(photo), Files.readAllBytes(exported(name).toPath()));
        // Pops the started intent, so a second call in the same test sees the next export's
        // chooser.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The photo goes to other apps as a content URI, not as a file path.
        assertEquals("content", attach.getData().getScheme());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Takes the latest insert, because a test that exports twice records two inserts.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The media store entry's DATA column must hold the absolute path of the exported copy.
        assertEquals(exported(name).getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        Galleries.cell(gallery, 1).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu's title and item titles are compared as plain text.
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        Adapter items = shadowOf(menu).getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getItem(WALLPAPER)).getTitle().toString());
        assertEquals("Share", ((MenuItem) items.getItem(SHARE)).getTitle().toString());
    }

    @Test
    public void shareServesThePhotoThroughTheAppsProvider() throws Exception {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        Galleries.choose(gallery, SHARE);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Goes through the content resolver to the provider's getType, which reports image/jpeg.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // openInputStream reaches the provider's openAssetFile, so the bytes come straight from
        // the asset.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Galleries.assetBytes(photo), in.readAllBytes());
        }
    }

    @Test
    public void setAsWallpaperWithPermissionExportsACopyEachTime() throws Exception {
        // Granted before the screen opens, so the action runs without any permission prompt.
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity gallery = Galleries.open(galleryClass);

        Galleries.choose(gallery, WALLPAPER);
        assertOfferedAs(gallery, "wallpaper.jpg");
        // The first entry logged under the "Analytics" tag joins the category, action and asset
        // path with " / ".
        assertEquals("Photo / Set picture as / " + photo, ShadowLog.getLogsForTag("Analytics").get(0).msg);
        Galleries.choose(gallery, WALLPAPER);
        // The copy from the first export still exists, so the second one is written as
        // wallpaper1.jpg instead of overwriting it.
        assertOfferedAs(gallery, "wallpaper1.jpg");
    }

    @Test
    public void withoutPermissionItIsAskedForAndTheActionGoesOnOnceGranted() throws Exception {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        Galleries.choose(gallery, WALLPAPER);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2 is the value the gallery uses for this permission request; the test
        // passes it back in the results below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity; popping it keeps later
        // getNextStartedActivity calls aimed at the chooser.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // A denial must export nothing and start nothing.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // A later grant with the same request code must carry out the pending wallpaper action in
        // full.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOfferedAs(gallery, "wallpaper.jpg");
    }

    @Test
    public void theRationaleDialogRequestsOnlyOnItsPositiveButton() {
        // Makes the gallery show its rationale dialog before asking for the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AppCompatActivity gallery = Galleries.open(galleryClass);

        Galleries.choose(gallery, WALLPAPER);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must close the dialog without any permission request.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        Galleries.choose(gallery, WALLPAPER);
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button leads to the request, with code 2.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetAndTheChangeToasted() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity gallery = Galleries.open(galleryClass);
        // A change that the gallery did not start shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With activity checking on, startActivity throws when nothing resolves the intent.
        // Because nothing here handles the chooser, the gallery falls back to setting the
        // wallpaper itself.
        shadowOf(app).checkActivities(true);
        Galleries.choose(gallery, WALLPAPER);
        // The Robolectric WallpaperManager keeps the bitmap it was given, so its pixels can be
        // compared with the decoded asset.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(Galleries.assetBitmap(photo)));

        // Once the gallery has set the wallpaper, the same broadcast must now bring up the success
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
