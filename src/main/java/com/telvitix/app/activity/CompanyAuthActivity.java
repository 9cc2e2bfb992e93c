/*
 * Screen where a user applies for company authorization by uploading identity-card photos, an
 * authorization letter and a business licence, or views the files already submitted. initData
 * reads the current user and branches on its company authorization status: statuses 1 and 3 make
 * the screen read-only and download the stored files by key through loadCertImage, while any other
 * status leaves the upload slots editable. In editable mode, a tap on a slot records it in
 * currentSlot, asks for camera or gallery, and onActivityResult previews the image and starts its
 * upload, whose listener later stores the returned URL. The submit button checks that the local
 * paths and uploaded URLs for the chosen authorization type are all present before submitAuthz
 * sends them. initListener reads currentUser without a null check, so initData must have run
 * first.
 */
package com.telvitix.app.activity;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CompanyAuthzInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadCertView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 企业授权
 */
@ContentView(R.layout.activity_company_auth)
public class CompanyAuthActivity extends BaseActivity {
    @ViewInject(R.id.tobView)
    TobView titleBar;
    @ViewInject(R.id.llyt_authorized_person)
    LinearLayout authorizedPersonLayout;
    @ViewInject(R.id.tv_authorized_person)
    TextView authorizedPersonText;
    @ViewInject(R.id.iv_modify)
    ImageView modifyImage;
    /**
     * Holds the agent-only upload slots; showAuthzTypeDialog and getCompanyAuthzType show it for
     * type 0 and hide it for type 1.
     */
    @ViewInject(R.id.llyt_agent)
    LinearLayout agentLayout;
    @ViewInject(R.id.upload_agent_id_card_face_photo)
    UploadCertView agentIdFaceUpload;
    @ViewInject(R.id.upload_agent_id_card_back_photo)
    UploadCertView agentIdBackUpload;
    @ViewInject(R.id.upload_legal_id_card_face_photo)
    UploadCertView legalIdFaceUpload;
    @ViewInject(R.id.upload_legal_id_card_back_photo)
    UploadCertView legalIdBackUpload;
    @ViewInject(R.id.upload_business_license)
    UploadCertView businessLicenseUpload;
    @ViewInject(R.id.upload_agent_auth_doc)
    UploadCertView agentAuthDocUpload;
    @ViewInject(R.id.btn_submit)
    Button submitButton;
    @ViewInject(R.id.tv_doc_url)
    TextView docUrlText;
    @ViewInject(R.id.llyt_agent_id_card_back_photo)
    LinearLayout agentIdBackLayout;

    @ViewInject(R.id.upload_agent_id_card_back_photo_right)
    UploadCertView agentIdBackRightUpload;
    /**
     * The three sample areas open bundled example images; status 3 hides all of them.
     */
    @ViewInject(R.id.rlyt_agent_id_card_face_photo_sample)
    RelativeLayout agentIdFaceSample;
    @ViewInject(R.id.rlyt_agent_id_card_back_photo_sample)
    RelativeLayout agentIdBackSample;
    @ViewInject(R.id.rlyt_agent_auth_doc_sample)
    RelativeLayout agentAuthDocSample;
    /**
     * Read from BaseApplication in initData; later updated in place by submitAuthz, which also
     * writes it back to the application and to preferences.
     */
    private User currentUser;
    /**
     * Server URLs of uploaded images, filled by each slot's upload listener on success and reset
     * to "" whenever a new image is picked, so the submit check blocks until the new upload
     * finishes. All six are passed to the submit request whatever the type.
     */
    private String agentIdFaceUrl, agentIdBackUrl, agentAuthDocUrl, legalIdFaceUrl, legalIdBackUrl, licenseUrl;
    /**
     * Local file paths: the picked or captured image in editable mode, or the downloaded file in
     * read-only mode. The submit check tests these before the URLs, and previewPhotos opens them
     * in the image viewer.
     */
    private String agentIdFacePath, agentIdBackPath, agentAuthDocPath, legalIdFacePath, legalIdBackPath, licensePath;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private final int requestCamera = 1;
    private final int requestGallery = 2;
    /**
     * File URI handed to the camera intent; onActivityResult reads it back for a camera result,
     * because that result is located through this URI and not through the returned Intent.
     */
    private Uri captureUri;
    /**
     * Slot that the next camera or gallery result, or a permission replay, applies to; 0 means no
     * slot has been tapped yet, and then onActivityResult and permissionGranted change nothing.
     */
    private int currentSlot = 0;
    /**
     * Each constant matches the literal (1 to 6) that the matching click handler writes into
     * currentSlot.
     */
    private final int slotAgentFace = 1, slotAgentBack = 2, slotAgentAuthDoc = 3, slotLegalFace = 4, slotLegalBack = 5, slotLicense = 6;
    /**
     * Starts at -1, meaning no type chosen, which the submit handler rejects; showAuthzTypeDialog
     * sets it from the list index and getCompanyAuthzType from the server record.
     */
    private int authzType = -1;//授权类型， 0:代理人，1:法人
    /**
     * Each key serves both as the file type sent to downloadPrivateFile and as a case label in
     * loadCertImage's switch; the labels compile only because these are final Strings initialised
     * with literals, which makes them constant expressions.
     */
    private final String agentIdCardFaceKey = "agentIdCardFace";
    private final String agentIdCardBackKey = "agentIdCardBack";
    private final String agentAuthzDocKey = "agentAuthzDoc";
    private final String legalIdCardFaceKey = "legalIdCardFace";
    private final String legalIdCardBackKey = "legalIdCardBack";
    private final String authzLicenseKey = "authzLicense";

    @Override
    protected void initView() {
        titleBar.setTitle("公司授权");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getRightView().setText("客服");
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // natural size first; without this the icon would have zero size and not appear.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_phone);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);

        // Seven views are sized here, including agentIdBackRightUpload, which is only made visible
        // in status 3.
        agentIdFaceUpload.getTvTipText().setTextSize(14);
        agentIdBackUpload.getTvTipText().setTextSize(14);
        agentIdBackRightUpload.getTvTipText().setTextSize(14);
        agentAuthDocUpload.getTvTipText().setTextSize(14);
        legalIdFaceUpload.getTvTipText().setTextSize(14);
        legalIdBackUpload.getTvTipText().setTextSize(14);
        businessLicenseUpload.getTvTipText().setTextSize(14);

        // The runnable reads currentUser when it runs, 300 ms later, not when it is posted, so a
        // user set by initData in the meantime is seen. Only statuses 0 and 2 open the picker; a
        // null user or any other status shows nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentUser != null && (currentUser.getCompanyAuthzStatus() == 2 || currentUser.getCompanyAuthzStatus() == 0)) {
                    showAuthzTypeDialog();
                }
            }
        }, 300);

    }

    @Override
    protected void initData() {
        currentUser = BaseApplication.getCurrentUser();
        if (currentUser != null) {
            // Statuses 1 and 3 are read-only: the edit icon is hidden and five of the slots get a
            // placeholder image with no tip text until the download fills them.
            if (currentUser.getCompanyAuthzStatus() == 1 || currentUser.getCompanyAuthzStatus() == 3) {
                modifyImage.setVisibility(View.GONE);
                agentIdFaceUpload.getTvTipText().setVisibility(View.GONE);
                agentIdFaceUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                agentAuthDocUpload.getTvTipText().setVisibility(View.GONE);
                agentAuthDocUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                legalIdFaceUpload.getTvTipText().setVisibility(View.GONE);
                legalIdFaceUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                legalIdBackUpload.getTvTipText().setVisibility(View.GONE);
                legalIdBackUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                businessLicenseUpload.getTvTipText().setVisibility(View.GONE);
                businessLicenseUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);

                // Downloads start only if the storage permission for loading is already held;
                // otherwise permissionGranted starts the same six downloads once the permission
                // arrives.
                if (hasSDPermission(typeLoad)) {
                    loadCertImage(agentIdCardFaceKey);
                    loadCertImage(agentIdCardBackKey);
                    loadCertImage(agentAuthzDocKey);
                    loadCertImage(legalIdCardFaceKey);
                    loadCertImage(legalIdCardBackKey);
                    loadCertImage(authzLicenseKey);
                }

                // The agent back photo goes to a different view per status: status 1 uses the
                // normal slot, status 3 shows the separate right-hand slot and hides the original
                // row and the agent sample areas.
                if (currentUser.getCompanyAuthzStatus() == 1) {
                    agentIdBackUpload.getTvTipText().setVisibility(View.GONE);
                    agentIdBackUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                } else if (currentUser.getCompanyAuthzStatus() == 3) {
                    agentIdBackRightUpload.setVisibility(View.VISIBLE);
                    agentIdBackRightUpload.getTvTipText().setVisibility(View.GONE);
                    agentIdBackRightUpload.getIvPhoto().setImageResource(R.mipmap.default_photo3);
                    agentIdFaceSample.setVisibility(View.GONE);
                    agentIdBackLayout.setVisibility(View.GONE);
                    agentAuthDocSample.setVisibility(View.GONE);
                }
            } else {
                // Editable statuses: each slot gets a two-line prompt for the empty state and a
                // note shown after a successful upload.
                agentIdFaceUpload.setClickUploadTipText("点击上传\n手持身份证正面");
                agentIdFaceUpload.setUploadSuccessTipText("仅用于申请订单贷");
                agentIdBackUpload.setClickUploadTipText("点击上传\n手持身份证反面");
                agentIdBackUpload.setUploadSuccessTipText("仅用于申请订单贷");
                agentAuthDocUpload.setClickUploadTipText("点击上传\n加盖公章授权书");
                agentAuthDocUpload.setUploadSuccessTipText("仅用于申请订单贷");
                legalIdFaceUpload.setClickUploadTipText("点击上传\n身份证正面");
                legalIdFaceUpload.setUploadSuccessTipText("仅用于申请订单贷");
                legalIdBackUpload.setClickUploadTipText("点击上传\n身份证反面");
                legalIdBackUpload.setUploadSuccessTipText("仅用于申请订单贷");
                businessLicenseUpload.setClickUploadTipText("点击上传\n营业执照");
                businessLicenseUpload.setUploadSuccessTipText("仅用于申请订单贷");
            }
            // Runs for every status, so the type saved on the server replaces any earlier default
            // once the response arrives.
            getCompanyAuthzType();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(CompanyAuthActivity.this);
            }
        });

        // Each sample viewer receives a one-item list of drawable resource IDs under "image_list",
        // whereas previewPhotos sends file paths under the same key as a String list.
        agentIdFaceSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList();
                list.add(R.mipmap.photo_example);
                intent.putIntegerArrayListExtra("image_list", (ArrayList) list);
                intent.putExtra("title", "手持身份证正面示例照片");
                startActivity(intent);
            }
        });

        agentIdBackSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList();
                list.add(R.mipmap.photo_example2);
                intent.putIntegerArrayListExtra("image_list", (ArrayList) list);
                intent.putExtra("title", "手持身份证反面示例照片");
                startActivity(intent);
            }
        });

        agentAuthDocSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList();
                list.add(R.mipmap.photo_example_authorization);
                intent.putIntegerArrayListExtra("image_list", (ArrayList) list);
                intent.putExtra("title", "授权书示例照片");
                startActivity(intent);
            }
        });

        // The submit button is greyed and relabelled "under review" for status 1 or "company
        // authorization passed" for status 3; it gets no click listener in these statuses.
        if (currentUser.getCompanyAuthzStatus() == 1 || currentUser.getCompanyAuthzStatus() == 3) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_999999));
            submitButton.setTextColor(getResources().getColor(android.R.color.white));
            if (currentUser.getCompanyAuthzStatus() == 1) {
                submitButton.setText("审核中");
            } else if (currentUser.getCompanyAuthzStatus() == 3) {
                submitButton.setText("公司授权已通过");
            }
            // In read-only statuses the upload views act only as viewers for the downloaded files.
            previewPhotos();
        } else {
            // Only in editable statuses can the authorized party be changed by tapping its row.
            authorizedPersonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthzTypeDialog();
                }
            });
            agentIdFaceUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is recorded before the permission checks, so if a permission
                    // request interrupts the tap, permissionGranted can replay the click on this
                    // same slot.
                    currentSlot = 1;
                    // Each permission check that fails stops the tap here; the pick dialog appears
                    // only when both storage and camera permissions are held.
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            // A slot that is still uploading only shows a toast, so a second image
                            // cannot be picked over a running upload.
                            if (agentIdFaceUpload.isUploading()) {
                                currentSlot = 1;
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                // Index 0 is "take photo" and index 1 is "album"; the result
                                // reaches onActivityResult, which uses currentSlot to choose the
                                // target view.
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            // Stores the server URL only on success; a failed upload leaves agentIdFaceUrl empty,
            // so the submit check keeps refusing until a retry succeeds.
            agentIdFaceUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    agentIdFaceUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });

            // The next five slots repeat the same pattern with slot numbers 2 to 6: record the
            // slot, check permissions, refuse while uploading, then offer camera or album.
            agentIdBackUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSlot = 2;
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            if (agentIdBackUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            // Each remaining slot's listener fills only its own URL field on success and ignores
            // failures.
            agentIdBackUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    agentIdBackUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });
            agentAuthDocUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSlot = 3;
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            if (agentAuthDocUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            agentAuthDocUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    agentAuthDocUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });
            // The legal-person slots are used for both authorization types.
            legalIdFaceUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSlot = 4;
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            if (legalIdFaceUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            legalIdFaceUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    legalIdFaceUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });
            legalIdBackUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSlot = 5;
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            if (legalIdBackUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            legalIdBackUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    legalIdBackUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });
            // The business licence slot is required for both authorization types.
            businessLicenseUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSlot = 6;
                    if (hasSDPermission(typeUpload)) {
                        if (hasCapturePermission()) {
                            if (businessLicenseUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(CompanyAuthActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        if (which == 0) {
                                            openCamera();
                                        } else if (which == 1) {
                                            openGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
                }
            });
            businessLicenseUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    licenseUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {

                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                // Validation runs in a fixed order and stops at the first problem: type chosen,
                // then local paths (agent ones only for type 0), then uploaded URLs. Example: type
                // 1 with all three legal paths set but legalIdBackUrl still "" because the upload
                // is running gives the "make sure all images uploaded" toast.
                @Override
                public void onClick(View v) {
                    if (authzType == -1) {
                        ToastHelper.getInstance().showCustomToast("请选择被授权方！");
                        return;
                    }
                    // For type 0, the three agent images are required on top of the three shared
                    // images.
                    if (authzType == 0) {
                        if (TextUtils.isEmpty(agentIdFacePath)) {
                            ToastHelper.getInstance().showCustomToast("请上传代理人手持身份证正面照");
                            return;
                        }
                        if (TextUtils.isEmpty(agentIdBackPath)) {
                            ToastHelper.getInstance().showCustomToast("请上传代理人手持身份证反面照");
                            return;
                        }
                        if (TextUtils.isEmpty(agentAuthDocPath)) {
                            ToastHelper.getInstance().showCustomToast("请上传加盖公章授权书");
                            return;
                        }
                    }
                    // The legal ID images and the licence are required for both types.
                    if (TextUtils.isEmpty(legalIdFacePath)) {
                        ToastHelper.getInstance().showCustomToast("请上传法人身份证正面照");
                        return;
                    }
                    if (TextUtils.isEmpty(legalIdBackPath)) {
                        ToastHelper.getInstance().showCustomToast("请上传法人身份证反面照");
                        return;
                    }
                    if (TextUtils.isEmpty(licensePath)) {
                        ToastHelper.getInstance().showCustomToast("请上传营业执照");
                        return;
                    }

                    // Paths only prove an image was picked; the URL checks prove the uploads
                    // finished. For type 1, empty agent URLs do not block submission.
                    if (authzType == 0) {
                        if (TextUtils.isEmpty(agentIdFaceUrl) || TextUtils.isEmpty(agentIdBackUrl) || TextUtils.isEmpty(agentAuthDocUrl) ||
                                TextUtils.isEmpty(legalIdFaceUrl) || TextUtils.isEmpty(legalIdBackUrl)
                                || TextUtils.isEmpty(licenseUrl)) {
                            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
                            return;
                        }
                    } else if (authzType == 1) {
                        if (TextUtils.isEmpty(legalIdFaceUrl) || TextUtils.isEmpty(legalIdBackUrl) || TextUtils.isEmpty(licenseUrl)) {
                            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
                            return;
                        }
                    }

                    // Reached only when every check for the chosen type has passed.
                    submitAuthz();
                }
            });
            // Opens the text of docUrlText as a URI with a VIEW intent limited to one named
            // browser package, so no other app is offered to handle it.
            docUrlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(docUrlText.getText().toString()));
                    intent.setPackage("com.mx.browser");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Replaces the slot click handlers with viewers for the downloaded files. A slot whose
     * download has not finished, or whose file failed to decode, has an empty path and ignores
     * taps.
     */
    private void previewPhotos() {
        agentIdFaceUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(agentIdFacePath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(agentIdFacePath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "手持身份证正面照片");
                    startActivity(intent);
                }
            }
        });
        // The right-hand slot and the original agent back slot both preview agentIdBackPath,
        // matching whichever of the two views status 1 or 3 uses.
        agentIdBackRightUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(agentIdBackPath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(agentIdBackPath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "手持身份证反面照片");
                    startActivity(intent);
                }
            }
        });

        agentIdBackUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(agentIdBackPath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(agentIdBackPath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "手持身份证反面照片");
                    startActivity(intent);
                }
            }
        });

        agentAuthDocUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(agentAuthDocPath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(agentAuthDocPath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "加盖公章授权书照片");
                    startActivity(intent);
                }
            }
        });

        legalIdFaceUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(legalIdFacePath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(legalIdFacePath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "法人身份证正面照片");
                    startActivity(intent);
                }
            }
        });

        legalIdBackUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(legalIdBackPath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(legalIdBackPath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "法人身份证反面照片");
                    startActivity(intent);
                }
            }
        });

        businessLicenseUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(licensePath)) {
                    Intent intent = new Intent(CompanyAuthActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(licensePath);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "公司营业执照照片");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void permissionGranted() {
        if (currentUser.getCompanyAuthzStatus() == 1 || currentUser.getCompanyAuthzStatus() == 3) {
            loadCertImage(agentIdCardFaceKey);
            loadCertImage(agentIdCardBackKey);
            loadCertImage(agentAuthzDocKey);
            loadCertImage(legalIdCardFaceKey);
            loadCertImage(legalIdCardBackKey);
            loadCertImage(authzLicenseKey);
        } else {
            // With currentSlot still 0, none of these branches match and nothing is replayed.
            if (currentSlot == slotAgentFace) {
                agentIdFaceUpload.performClick();
            } else if (currentSlot == slotAgentBack) {
                agentIdBackUpload.performClick();
            } else if (currentSlot == slotAgentAuthDoc) {
                agentAuthDocUpload.performClick();
            } else if (currentSlot == slotLegalFace) {
                legalIdFaceUpload.performClick();
            } else if (currentSlot == slotLegalBack) {
                legalIdBackUpload.performClick();
            } else if (currentSlot == slotLicense) {
                businessLicenseUpload.performClick();
            }
        }
    }

    /**
     * Returns to onActivityResult with requestGallery; the picked image's URI arrives in the
     * result Intent.
     */
    private void openGallery() {
        startActivityForResult(IntentUtils.getPickIntentWithGallery(), requestGallery);
    }

    private void openCamera() {
        // A fresh file path is made for each capture, so an earlier photo is not overwritten;
        // captureUri keeps it for onActivityResult.
        String savePath = ImageFileUtils.newImageFilePath();
        captureUri = Uri.fromFile(new File(savePath));
        startActivityForResult(IntentUtils.getCaptureIntent(captureUri), requestCamera);
    }

    /**
     * Index 0 picks the agent type, index 1 the legal person; the index is stored directly as
     * authzType, matching the 0/1 meaning of that field.
     */
    private void showAuthzTypeDialog() {
        DialogUtils.showListDialog(this, "", new String[]{"代理人", "法人"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String result, int which) {
                // Cancelling the dialog leaves authzType and the agent section unchanged.
                authzType = which;
                authorizedPersonText.setVisibility(View.VISIBLE);
                if (which == 0) {
                    authorizedPersonText.setText("代理人");
                    agentLayout.setVisibility(View.VISIBLE);
                } else if (which == 1) {
                    authorizedPersonText.setText("法人");
                    agentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Downloads one stored file by its key and, if it decodes as a bitmap, saves its path and
     * draws it into the matching slot. Errors, cancellations and undecodable files are ignored,
     * leaving the placeholder shown.
     */
    private void loadCertImage(final String type) {
        ApiRequests.downloadPrivateFile(type, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Files that BitmapFactory cannot decode are dropped before their path is saved,
                // so preview and submit treat that slot as empty.
                if (!isBitmapValid(result.getPath())) {
                    return;
                }
                // The path is stored before Glide starts, so previewPhotos can open the file even
                // while the image is still being drawn.
                switch (type) {
                    case agentIdCardFaceKey:
                        agentIdFacePath = result.getPath();
                        // Disk caching is off so the image comes from the freshly downloaded file
                        // each time; the SimpleTarget also swaps the slot background and shows the
                        // tip text once the drawable is ready.
                        Glide.with(CompanyAuthActivity.this)
                                .load(result)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3)
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        agentIdFaceUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                        agentIdFaceUpload.getIvPhoto().setImageDrawable(resource);
                                        agentIdFaceUpload.getTvTipText().setVisibility(View.VISIBLE);
                                        agentIdFaceUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                    }
                                });
                        break;
                    case agentIdCardBackKey:
                        agentIdBackPath = result.getPath();
                        // The back photo is drawn into agentIdBackUpload for status 1 and into
                        // agentIdBackRightUpload for status 3; for any other status the path is
                        // saved but nothing is drawn.
                        if (currentUser.getCompanyAuthzStatus() == 1) {
                            Glide.with(CompanyAuthActivity.this)
                                    .load(result)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.default_photo3)
                                    .error(R.mipmap.default_photo3)
                                    .crossFade()
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            agentIdBackUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                            agentIdBackUpload.getIvPhoto().setImageDrawable(resource);
                                            agentIdBackUpload.getTvTipText().setVisibility(View.VISIBLE);
                                            agentIdBackUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                        }
                                    });
                        } else if (currentUser.getCompanyAuthzStatus() == 3) {
                            Glide.with(CompanyAuthActivity.this)
                                    .load(result)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.default_photo3)
                                    .error(R.mipmap.default_photo3)
                                    .crossFade()
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            agentIdBackRightUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                            agentIdBackRightUpload.getIvPhoto().setImageDrawable(resource);
                                            agentIdBackRightUpload.getTvTipText().setVisibility(View.VISIBLE);
                                            agentIdBackRightUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                        }
                                    });
                        }
                        break;
                    case agentAuthzDocKey:
                        agentAuthDocPath = result.getPath();
                        Glide.with(CompanyAuthActivity.this)
                                .load(result)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3)
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        agentAuthDocUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                        agentAuthDocUpload.getIvPhoto().setImageDrawable(resource);
                                        agentAuthDocUpload.getTvTipText().setVisibility(View.VISIBLE);
                                        agentAuthDocUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                    }
                                });
                        break;
                    case legalIdCardFaceKey:
                        legalIdFacePath = result.getPath();
                        Glide.with(CompanyAuthActivity.this)
                                .load(result)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3)
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        legalIdFaceUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                        legalIdFaceUpload.getIvPhoto().setImageDrawable(resource);
                                        legalIdFaceUpload.getTvTipText().setVisibility(View.VISIBLE);
                                        legalIdFaceUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                    }
                                });
                        break;
                    case legalIdCardBackKey:
                        legalIdBackPath = result.getPath();
                        Glide.with(CompanyAuthActivity.this)
                                .load(result)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3)
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        legalIdBackUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                        legalIdBackUpload.getIvPhoto().setImageDrawable(resource);
                                        legalIdBackUpload.getTvTipText().setVisibility(View.VISIBLE);
                                        legalIdBackUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                    }
                                });
                        break;
                    // The licence key fills licensePath and the business licence slot; the same
                    // placeholder image is used for loading and for errors.
                    case authzLicenseKey:
                        licensePath = result.getPath();
                        Glide.with(CompanyAuthActivity.this)
                                .load(result)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3)
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        businessLicenseUpload.setBackgroundResource(R.drawable.imagebg_shape);
                                        businessLicenseUpload.getIvPhoto().setImageDrawable(resource);
                                        businessLicenseUpload.getTvTipText().setVisibility(View.VISIBLE);
                                        businessLicenseUpload.setLoadSuccessTipText("仅用于申请订单贷");
                                    }
                                });
                        break;
                }
            }

            // Download failures are silent: the slot keeps its placeholder and its path stays
            // empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 判断照片有效性
     */
    private boolean isBitmapValid(String path) {
        // The whole file is decoded only to test whether it is an image; a null result means an
        // unreadable or non-image file.
        if (BitmapFactory.decodeFile(path) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 提交审核
     */
    private void submitAuthz() {
        // Sends the type and all six URLs; for type 1 the agent URLs may still be null or empty,
        // because the submit check does not require them.
        ApiRequests.applyCompanyAuthz(authzType, agentIdFaceUrl, agentIdBackUrl,
                agentAuthDocUrl, legalIdFaceUrl, legalIdBackUrl, licenseUrl, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Gson gson = new Gson();
                        // The screen reacts only when the response parses to a non-null record; a
                        // null parse leaves the screen open with no message from this code.
                        CompanyAuthzInfo mCompanyAuthzInfo = gson.fromJson(result,
                                CompanyAuthzInfo.class);
                        if (mCompanyAuthzInfo != null) {
                            // Status 1 is written locally so the user now counts as under review;
                            // saving it to the application and to preferences keeps later screens
                            // in line without a new fetch.
                            currentUser.setCompanyAuthzStatus(1);
                            BaseApplication.setUser(currentUser);
                            AppPrefs.saveUser(gson.toJson(currentUser));
                            // The event tells listening screens to refresh user info before this
                            // screen closes.
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * Asks the server for the saved authorization record and, if its type is 0 or 1, copies it
     * into authzType and sets the agent section to match. Any other type leaves the current choice
     * alone, and whichever of this response and the dialog choice arrives last decides authzType.
     */
    private void getCompanyAuthzType() {
        ApiRequests.getCompanyAuthzInfo(new HttpCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                CompanyAuthzInfo mCompanyAuthzInfo = gson.fromJson(result,
                        CompanyAuthzInfo.class);
                if (mCompanyAuthzInfo != null) {
                    // Unlike showAuthzTypeDialog, this path does not make authorizedPersonText
                    // visible; it only changes its text.
                    if (mCompanyAuthzInfo.getAuthzType() == 0) {
                        authzType = 0;
                        authorizedPersonText.setText("代理人");
                        agentLayout.setVisibility(View.VISIBLE);
                    } else if (mCompanyAuthzInfo.getAuthzType() == 1) {
                        authzType = 1;
                        authorizedPersonText.setText("法人");
                        agentLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled camera or gallery screen
        // leaves every slot as it was.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            // The camera's file path is taken from captureUri, not from the returned Intent, which
            // is why this branch does not check data for null.
            case requestCamera:
                try {
                    // Each branch follows the same steps: clear the URL, resolve the local path,
                    // preview it with Glide, then start the upload, whose listener sets the URL
                    // again on success.
                    if (currentSlot == slotAgentFace) {
                        agentIdFaceUrl = "";
                        agentIdFacePath = TUriParse.getFilePathWithUri(captureUri, this);
                        Glide.with(this).load(agentIdFacePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentIdFaceUpload.getIvPhoto());
                        // uploadPicture makes the view report isUploading, which is what the click
                        // handler checks to block a second pick into this slot.
                        agentIdFaceUpload.uploadPicture(agentIdFacePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotAgentBack) {
                        agentIdBackUrl = "";
                        agentIdBackPath = TUriParse.getFilePathWithUri(captureUri, this);
                        Glide.with(this).load(agentIdBackPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentIdBackUpload.getIvPhoto());
                        agentIdBackUpload.uploadPicture(agentIdBackPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotAgentAuthDoc) {
                        agentAuthDocPath = TUriParse.getFilePathWithUri(captureUri, this);
                        agentAuthDocUrl = "";
                        Glide.with(this).load(agentAuthDocPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentAuthDocUpload.getIvPhoto());
                        agentAuthDocUpload.uploadPicture(agentAuthDocPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLegalFace) {
                        legalIdFaceUrl = "";
                        legalIdFacePath = TUriParse.getFilePathWithUri(captureUri, this);
                        Glide.with(this).load(legalIdFacePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(legalIdFaceUpload.getIvPhoto());
                        legalIdFaceUpload.uploadPicture(legalIdFacePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLegalBack) {
                        legalIdBackUrl = "";
                        legalIdBackPath = TUriParse.getFilePathWithUri(captureUri, this);
                        Glide.with(this).load(legalIdBackPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(legalIdBackUpload.getIvPhoto());
                        legalIdBackUpload.uploadPicture(legalIdBackPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLicense) {
                        licensePath = TUriParse.getFilePathWithUri(captureUri, this);
                        licenseUrl = "";
                        Glide.with(this).load(licensePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(businessLicenseUpload.getIvPhoto());
                        businessLicenseUpload.uploadPicture(licensePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    }
                } catch (Exception e) {
                    // Any failure in path resolution, preview or upload start is only logged; the
                    // slot may then have a cleared URL, which blocks submission until a new image
                    // is picked.
                    e.printStackTrace();
                }
                break;
            // A gallery result must carry the picked image's URI in data; without it the result is
            // ignored.
            case requestGallery:
                if (data == null) {
                    return;
                }
                try {
                    if (currentSlot == slotAgentFace) {
                        agentIdFaceUrl = "";
                        // Same steps as the camera branch, with the path resolved from the
                        // returned content URI instead of captureUri.
                        agentIdFacePath = TUriParse.getFilePathWithUri(data.getData(), this);
                        Glide.with(this).load(agentIdFacePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentIdFaceUpload.getIvPhoto());
                        agentIdFaceUpload.uploadPicture(agentIdFacePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotAgentBack) {
                        agentIdBackPath = TUriParse.getFilePathWithUri(data.getData(), this);
                        agentIdBackUrl = "";
                        Glide.with(this).load(agentIdBackPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentIdBackUpload.getIvPhoto());
                        agentIdBackUpload.uploadPicture(agentIdBackPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotAgentAuthDoc) {
                        agentAuthDocPath = TUriParse.getFilePathWithUri(data.getData(), this);
                        agentAuthDocUrl = "";
                        Glide.with(this).load(agentAuthDocPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(agentAuthDocUpload.getIvPhoto());
                        agentAuthDocUpload.uploadPicture(agentAuthDocPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLegalFace) {
                        legalIdFaceUrl = "";
                        legalIdFacePath = TUriParse.getFilePathWithUri(data.getData(), this);
                        Glide.with(this).load(legalIdFacePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(legalIdFaceUpload.getIvPhoto());
                        legalIdFaceUpload.uploadPicture(legalIdFacePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLegalBack) {
                        legalIdBackPath = TUriParse.getFilePathWithUri(data.getData(), this);
                        legalIdBackUrl = "";
                        Glide.with(this).load(legalIdBackPath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(legalIdBackUpload.getIvPhoto());
                        legalIdBackUpload.uploadPicture(legalIdBackPath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    } else if (currentSlot == slotLicense) {
                        licensePath = TUriParse.getFilePathWithUri(data.getData(), this);
                        licenseUrl = "";
                        Glide.with(this).load(licensePath)
                                .placeholder(R.mipmap.default_photo3)
                                .error(R.mipmap.default_photo3).crossFade()
                                .into(businessLicenseUpload.getIvPhoto());
                        businessLicenseUpload.uploadPicture(licensePath, "https://api.vehicletrade.example/fileupload/companyauthz");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
