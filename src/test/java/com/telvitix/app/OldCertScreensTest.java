/*
 * Runs two certification screens, each started directly with show, then checks what they write to
 * the server and how they look once under review. Photos come from CertSteps.takePhoto, and signIn
 * grants camera and storage permissions first. Each upload is awaited by counting the server's
 * saved files, so the next photo starts only after the previous one is stored. When reopened under
 * review, each screen is read-only and its photos open in ImagePagerActivity.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.telvitix.app.activity.CompanyAuthActivity;
import com.telvitix.app.activity.EditUserInfoActivity;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.LoanCertActivity;
import com.telvitix.app.other.picker.AddressPicker;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadCertView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Screens of the first commit that no route reaches, about certification: completing the profile
 * (EditUserInfoActivity) and the joint-purchase documents with the company's authorisation
 * (LoanCertActivity, CompanyAuthActivity). Each is started by its own intent.
 */
public class OldCertScreensTest extends UserAreaTestBase {

    /** The user (password "pw" + phone) signs in, with photos allowed. */
    private void signIn(Map<String, Object> me) {
        // The permissions are granted on the shadow application so that no permission prompt stops
        // the photo steps.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The phone and password come from the account map, and the base class's sign-in does the
        // rest.
        signIn((String) me.get("phone"), (String) me.get("pwd"));
    }

    @Test
    public void completingTheProfileHandsItInForReviewThenLocksIt() throws Exception {
        Map<String, Object> me = account("13800002211", "pw13800002211");
        signIn(me);
        EditUserInfoActivity form = show(EditUserInfoActivity.class);
        // The form loads the profile from the server, so the test waits for the name before
        // checking the button text.
        waitFor("the profile", () -> "用户2211".equals(text(form, R.id.et_name)));
        assertEquals("提交审核", text(form, R.id.btn_complete));

        click(form, R.id.btn_complete);
        // Each failed submission toasts the first missing item: the avatar, then the region, then
        // the ID front photo.
        assertTrue(toasted("头像不能为空！"));

        // The avatar: a photo, cut square by the system's crop screen.
        CertSteps.takePhoto(this, form, R.id.llyt_upload_user_avatar);
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test stands in for the crop screen: it writes a PNG to the EXTRA_OUTPUT path and
        // returns RESULT_OK with an empty intent, so the form has to read the image from that
        // file.
        write(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());

        type(form, R.id.et_company, "顺达车行");
        click(form, R.id.btn_complete);
        assertTrue(toasted("请选择地区!"));

        click(form, R.id.tv_business_nature);
        dialogTap("4S店");
        click(form, R.id.tv_region);
        waitFor("the region picker", () -> ShadowDialog.getLatestDialog() instanceof AddressPicker
                && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the AddressPicker without changes keeps its default region.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(form, R.id.et_street_address, "人民路1号");
        click(form, R.id.btn_complete);
        assertTrue(toasted("请上传身份证正面照"));

        // The count starts from the server's current number of files; each photo must raise it by
        // one before the next photo is taken.
        int uploads = server.savedFiles();
        for (int slot : new int[]{R.id.upload_id_card_face_photo, R.id.upload_id_card_back_photo, R.id.upload_business_card_photo}) {
            CertSteps.takePhoto(this, form, slot);
            waitForUploads(++uploads);
        }
        // The avatar upload is awaited separately, by waiting until the server is idle.
        waitFor("the avatar upload", () -> !server.busy());
        click(form, R.id.btn_complete);
        waitFor("the profile handed in", () -> toasted("修改成功"));
        assertTrue(form.isFinishing());
        assertEquals("顺达车行", me.get("company"));
        // type is 2 after choosing 4S店, and userCertStatus 1 goes with the locked form's 审核中.
        assertEquals(2, me.get("type"));
        assertEquals("人民路1号", me.get("street"));
        assertEquals(1, me.get("userCertStatus"));
        assertTrue(server.readFile((String) me.get("picUrl")).length > 0);
        Map<String, Object> cert = server.store.find("userCert", "uid", me.get("uid"));
        // Certificate photos are stored by file name and read back under /files/.
        assertTrue(server.readFile("/files/" + cert.get("businessCard")).length > 0);

        // Under review the form is locked: the photos open in the viewer, from the private files.
        EditUserInfoActivity again = show(EditUserInfoActivity.class);
        waitFor("the locked form", () -> "审核中".equals(text(again, R.id.btn_complete)));
        assertEquals("顺达车行", text(again, R.id.et_company));
        assertEquals("4S店", text(again, R.id.tv_business_nature));
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
        // Clears earlier intents so that next() finds the viewer.
        dropStarted();
        click(again, R.id.upload_id_card_face_photo);
        ImagePagerActivity viewer = next(ImagePagerActivity.class);
        List<String> shown = viewer.getIntent().getStringArrayListExtra("image_list");
        // Under review the viewer gets the server's private-file URL for the stored idCardFace
        // name, not a local file.
        assertTrue(shown.get(0), shown.get(0).contains("/user/privateFile?fileName=" + cert.get("idCardFace")));
        assertEquals("身份证正面照片", ((TobView) viewer.findViewById(R.id.tob_view)).getTitleView().getText().toString());
        // With a single image the position indicator is hidden, and the back key finishes the
        // viewer.
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_pic_position).getVisibility());
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void companyAuthorisationWithItsSixDocuments() throws Exception {
        Map<String, Object> me = account("13800002212", "pw13800002212");
        // The user and company certifications are already done here, so only the authorisation
        // shows 未授权.
        CertSteps.companyCertified(this, me, "顺达车行");
        signIn(me);
        LoanCertActivity docs = show(LoanCertActivity.class);
        assertEquals("已认证", text(docs, R.id.tv_user_cert_status));
        assertEquals("已认证", text(docs, R.id.tv_company_cert_status));
        assertEquals("未授权", text(docs, R.id.tv_company_auth_status));

        click(docs, R.id.rlyt_company_auth);
        CompanyAuthActivity auth = next(CompanyAuthActivity.class);
        // Who is authorised is asked first.
        waitFor("the choice of the authorised", () -> CertSteps.dialogShows("代理人"));
        dialogTap("代理人");
        // Choosing 代理人 reveals the agent block; submitting without photos toasts the first missing
        // one.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.llyt_agent).getVisibility());
        click(auth, R.id.btn_submit);
        assertTrue(toasted("请上传代理人手持身份证正面照"));

        // Three agent documents, two of the legal person's ID photos, and the business licence,
        // one upload each.
        int[] slots = {R.id.upload_agent_id_card_face_photo, R.id.upload_agent_id_card_back_photo, R.id.upload_agent_auth_doc,
                R.id.upload_legal_id_card_face_photo, R.id.upload_legal_id_card_back_photo, R.id.upload_business_license};
        int uploads = server.savedFiles();
        for (int slot : slots) {
            CertSteps.takePhoto(this, auth, slot);
            waitForUploads(++uploads);
        }
        click(auth, R.id.btn_submit);
        waitFor("the authorisation handed in", auth::isFinishing);
        Map<String, Object> row = server.store.find("companyAuthz", "uid", me.get("uid"));
        // authzType 0 is stored for the 代理人 choice.
        assertEquals(0, row.get("authzType"));
        for (String key : new String[]{"agentIdCardFaceUrl", "agentIdCardBackUrl", "agentAuthzDoc",
                "legalIdCardFaceUrl", "legalIdCardBackUrl", "licenseUrl"}) {
            assertTrue(key, server.readFile("/files/" + row.get(key)).length > 0);
        }
        assertEquals(1, me.get("companyAuthzStatus"));
        // The app keeps the user, now under review, for its next start.
        assertEquals(me.get("uid"), AppPrefs.getUser().getUid());
        assertEquals(1, AppPrefs.getUser().getCompanyAuthzStatus());
        assertEquals("审核中", text(docs, R.id.tv_company_auth_status));

        // Under review the screen shows the documents it fetches back, read only.
        click(docs, R.id.rlyt_company_auth);
        CompanyAuthActivity review = next(CompanyAuthActivity.class);
        waitFor("the authorised party", () -> "代理人".equals(text(review, R.id.tv_authorized_person)));
        assertEquals("审核中", text(review, R.id.btn_submit));
        dropStarted();
        // The documents are fetched back after the screen opens, so the click on the licence slot
        // is repeated until it starts an activity; peekNextStartedActivity leaves the intent in
        // place for next().
        waitFor("the licence fetched back", () -> {
            review.findViewById(R.id.upload_business_license).performClick();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        ImagePagerActivity viewer = next(ImagePagerActivity.class);
        assertEquals("公司营业执照照片", ((TobView) viewer.findViewById(R.id.tob_view)).getTitleView().getText().toString());
        String path = viewer.getIntent().getStringArrayListExtra("image_list").get(0);
        // Here the viewer gets a local file path, which must be non-empty, unlike the private URL
        // in the profile test.
        assertTrue(new File(path).length() > 0);
    }

    /**
     * Writes the bytes of CertSteps.png() to the path and closes the stream through
     * try-with-resources.
     */
    private static void write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(CertSteps.png());
        }
    }
}
