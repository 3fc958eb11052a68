/*
 * Checks password handling. Lock refuses a password that is not confirmed and otherwise writes a
 * file that opens only with that password. The unlock worker needs the owner password, not the
 * user one. The picker asks for a password on an encrypted file and shows an error for a wrong
 * password or a file that is not a PDF.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.handlers.UnlockWorker;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Lock, Unlock and opening a locked PDF in the picker. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** A 1-page PDF locked with user password "user" and owner password "owner". */
    static String lockedPdf() throws Exception {
        File pdf = makePdf("plain.pdf", 1);
        String path = pdf.getParent() + "/locked.pdf";
        // The stamper copies the plain PDF into locked.pdf in the same folder.
        PdfStamper stamper = new PdfStamper(new PdfReader(pdf.getPath()), new FileOutputStream(path));
        // The permission mask 0 grants nothing, and AES 128 encryption applies both passwords.
        stamper.setEncryption("user".getBytes(), "owner".getBytes(), 0, PdfWriter.ENCRYPTION_AES_128);
        stamper.close();
        return path;
    }

    @Test
    public void locksWithTheConfirmedPassword() throws Exception {
        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("a.pdf", 1));
        type(activity, R.id.editTextPassword, "secret");
        type(activity, R.id.editTextConfirm, "other");
        assertEquals("Password not confirmed.", message(tapFab(activity)));

        type(activity, R.id.editTextConfirm, "secret");
        String path = createdPath(tapFab(activity));
        try {
            // Opening with no password must throw BadPasswordException; reaching fail means the
            // file was written unencrypted.
            new PdfReader(path);
            fail("opened without a password");
        } catch (BadPasswordException expected) {
        }
        // The password typed into LockActivity, "secret", opens the file as its user password.
        assertEquals(1, new PdfReader(path, "secret".getBytes()).getNumberOfPages());
    }

    @Test
    public void unlocksOnlyWithTheOwnerPassword() throws Exception {
        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        String path = lockedPdf();
        // A reader opened with the user password has no owner rights, so the worker ends in an
        // error dialog.
        new UnlockWorker(activity, new PdfReader(path, "user".getBytes()), path);
        AlertDialog error = awaitDialog(null);
        assertEquals("Unable to access PDF file (invalid owner password).", message(error));

        // Opened with the owner password, the worker writes an unlocked copy whose single page
        // must read "Page 1".
        new UnlockWorker(activity, new PdfReader(path, "owner".getBytes()), path);
        assertEquals("[Page 1]", join(pageTexts(createdPath(awaitDialog(error)))));
    }

    /** Types the password into the picker's dialog and taps OK. */
    static AlertDialog answer(AlertDialog ask, String password) {
        assertEquals("Enter Password", title(ask));
        // The password field is the first child of the dialog's custom view.
        ViewGroup layout = (ViewGroup) shadowOf(ask).getView();
        ((EditText) layout.getChildAt(0)).setText(password);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's answer to OK, so the dialog returned next is whatever it showed
        // in response.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pickerAsksForThePassword() throws Exception {
        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        String path = lockedPdf();
        pick(activity, R.id.linearLayoutSelectFile, new File(path));
        assertEquals("Invalid Password", title(answer(ShadowAlertDialog.getLatestAlertDialog(), "wrong")));
        // A wrong password leaves the activity without a reader.
        assertNull(activity.pdfReader);

        pick(activity, R.id.linearLayoutSelectFile, new File(path));
        answer(ShadowAlertDialog.getLatestAlertDialog(), "user");
        // The user password is enough for the picker to open the file for reading.
        assertEquals(1, activity.pdfReader.getNumberOfPages());

        File text = new File(new File(path).getParent(), "text.pdf");
        // A file with a .pdf name but no PDF content must make the picker show a file error.
        new FileOutputStream(text).write("not a PDF".getBytes());
        pick(activity, R.id.linearLayoutSelectFile, text);
        assertEquals("File Error", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        // Recreating LockActivity must leave exactly one picker in its frame.
        assertEquals(1, inFrameAfterRecreate(LockActivity.class, R.id.frameLayout));
    }
}
