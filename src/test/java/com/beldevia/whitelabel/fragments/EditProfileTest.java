/*
 * These tests exercise profile editing for a freshly signed-up account: field validation and
 * saving, setting an avatar from the camera or the gallery, removing the avatar, resending the
 * confirmation email, and deleting the account. Picture tests build the intents the app would
 * send, answer them through the host activity's shadow, and run `UCropActivity` for real so its
 * result flows back. After the upload finishes, they check the profile flag, the stored avatar
 * URL, and that the Drawee view actually holds an image.
 */
package com.beldevia.whitelabel.fragments;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.beldevia.whitelabel.AccountTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.ProfileActivity;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Edit profile, opened from the profile that Home's drawer opens. */
public class EditProfileTest extends AccountTestCase {
    /**
     * A separate number so `signUp` creates an account of its own.
     */
    private static final String PHONE = "+37491000002";

    private EditProfileFragment editScreen() {
        signUp(PHONE);
        drawer(home(), R.string.profile);
        next(ProfileActivity.class).findViewById(R.id.edit_profile).performClick();
        return screen(EditProfileFragment.class);
    }

    /** Taps the avatar and picks an entry of the menu it opens. */
    private void avatarMenu(EditProfileFragment edit, int entry) {
        // Pending main-thread work is run first so the avatar's click handler is in place. Menu
        // entries used below: 0 for the camera, 1 for the gallery, 2 for removal.
        shadowOf(getMainLooper()).idle();
        edit.avatar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
    }

    private static void writePicture(OutputStream out) throws IOException {
        // The stream is closed even if compression throws, so the picture is fully written before
        // the app reads it.
        try (OutputStream picture = out) {
            // Writes an 800×600 bitmap as a JPEG at quality 90.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
    }

    /** The picture source answers the request, the uCrop stand-in crops, and the upload completes. */
    private void cropAndUpload(EditProfileFragment edit, Intent request, Intent result) {
        ShadowActivity host = shadowOf(edit.getActivity());
        // Answering the picker makes the app start a crop request, which is read back as the next
        // started activity.
        host.receiveResult(request, Activity.RESULT_OK, result);
        Intent crop = shadowOf(app).getNextStartedActivity();
        // `UCropActivity` runs on the crop request, and its own result intent is returned to the
        // host as the crop result.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        host.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        opened.pause().resume();
        await(() -> "image uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.getUserManager().getProfile().isHasAvatar());
        // The avatar URL in the profile must also be stored in preferences under
        // `user_avatar_url`.
        assertEquals(app.getUserManager().getProfile().getAvatarUrl(),
                app.getStorage().getPreferences().getString("user_avatar_url", null));
        await(() -> showsPicture(edit.avatar));
    }

    /** Whether the avatar shows a loaded picture rather than the initials. */
    private static boolean showsPicture(View avatar) {
        // Reads the view's private `mDraweeHolder` by reflection. `hasImage` turns true only once
        // a picture is set, so initials alone give false.
        DraweeHolder<?> holder = ReflectionHelpers.getField(avatar, "mDraweeHolder");
        return ((GenericDraweeHierarchy) holder.getHierarchy()).hasImage();
    }

    @Test
    public void detailsAreCheckedThenSaved() {
        EditProfileFragment edit = editScreen();
        GenericActivity host = (GenericActivity) edit.getActivity();
        edit.nameInput.setText("");
        host.actionButton.performClick();
        shadowOf(getMainLooper()).idle();
        // An empty first name is rejected on save: the error is set on the layout and the screen
        // stays open.
        assertEquals(app.getString(R.string.error_first_name_required), edit.nameLayout.getError());

        edit.nameInput.setText("Anna");
        edit.emailInput.setText("anna@example.com");
        host.actionButton.performClick();
        // Valid details close the host, and the profile then holds the new name and email.
        await(host::isFinishing);
        assertEquals("Anna", app.getUserManager().getProfile().getFirstName());
        assertEquals("anna@example.com", app.getUserManager().getProfile().getEmail());
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws IOException {
        EditProfileFragment edit = editScreen();
        // Granted permissions and a registered `ResolveInfo` let the app's `ACTION_IMAGE_CAPTURE`
        // intent resolve, so the camera entry starts it.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        avatarMenu(edit, 0);
        Intent capture = shadowOf(app).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app names the output URI in `EXTRA_OUTPUT`. The test writes the picture there as a
        // camera would, which is why the capture result carries no data (null).
        writePicture(app.getContentResolver().openOutputStream(photo));
        cropAndUpload(edit, capture, null);
        // The uploaded picture must also show on the profile screen reopened from the drawer.
        drawer(home(), R.string.profile);
        ProfileActivity profile = next(ProfileActivity.class);
        await(() -> showsPicture(profile.findViewById(R.id.profile_avatar)));
    }

    @Test
    public void aGalleryPictureIsUploadedThenRemoved() throws IOException {
        EditProfileFragment edit = editScreen();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.jpg");
        writePicture(new java.io.FileOutputStream(picture));
        avatarMenu(edit, 1);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // The gallery answer carries the picture's URI from `FileProvider`, whose authority is the
        // package name plus `.provider`.
        cropAndUpload(edit, gallery, new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", picture)));

        avatarMenu(edit, 2);
        // Removal asks for confirmation. Once confirmed, the profile loses its avatar and the view
        // falls back to no image.
        positiveButton();
        await(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getUserManager().getProfile().isHasAvatar());
        assertFalse(showsPicture(edit.avatar));
    }

    @Test
    public void confirmationEmailIsResentAndTheAccountDeleted() {
        EditProfileFragment edit = editScreen();
        // An unconfirmed email offers the send link, which hides once the email has been sent.
        assertEquals(app.getString(R.string.send_email), edit.mConfirmEmailTV.getText().toString());
        edit.mConfirmEmailTV.performClick();
        await(() -> "email sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, edit.mConfirmEmailTV.getVisibility());

        edit.getView().findViewById(R.id.delete_account_layout).performClick();
        positiveButton();
        // After deletion, signing in again with the same number yields a profile without a first
        // name, showing the old details are gone.
        await(() -> !app.getUserManager().isAuthenticated());
        rootHome();
        signIn(PHONE);
        assertNull(app.getUserManager().getProfile().getFirstName());
    }
}
