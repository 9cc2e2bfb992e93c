/*
 * Builds a preview of the signet letter template with the company seal drawn onto it, and lets the
 * user request the template by email. The seal arrives as a Base64 string in the "sealData" extra.
 * It is decoded, scaled to 80% and drawn onto the template resource, then written as a JPEG file
 * that Glide loads into the zoomable view. The build runs only with non-empty sealData and storage
 * permission, and permissionGranted reruns it. The send button checks the address with a regular
 * expression before calling the mail request.
 */
package com.telvitix.app.activity.signature;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 启用签章函模板
 */
@ContentView(R.layout.activity_enable_signature_template)
public class EnableSignatureTemplateActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;

    //启用签章函模板
    @ViewInject(R.id.photo_view)
    private PhotoView templatePhotoView;

    //邮箱地址
    @ViewInject(R.id.edt_mail)
    private EditText emailEdit;

    //发送至邮箱Button
    @ViewInject(R.id.btn_send)
    private Button sendButton;

    /**
     * Base64-encoded seal image; when null or empty, initView builds nothing and the view stays
     * empty.
     */
    private String sealData;

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(sealData) && hasSDPermission(typeLoad)) {
            multipleStatusView.showLoading();
            byte[] decodedString = Base64.decode(sealData, Base64.DEFAULT);
            Bitmap bitmapSeal = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            //对印章进行缩放
            //准备要变换的矩阵
            Matrix matrix = new Matrix();
            //设置缩放比例
            matrix.postScale(0.8f, 0.8f);
            //建立新的bitmap，其内容是对原bitmap的缩放后的图
            bitmapSeal = Bitmap.createBitmap(bitmapSeal, 0, 0, bitmapSeal.getWidth(), bitmapSeal.getHeight(), matrix, true);

            //获取Bitmap信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder to shrink the template to keep memory down; decoders may round the
            // factor down to a power of two. The seal position is computed from this decoded size.
            options.inSampleSize = 3;
            //获取模板图片
            Bitmap bitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.image_signet_template, options);
            //将印章拼接到模板图片上
            Bitmap bitmap = composeSealOnTemplate(bitmapBg, bitmapSeal);
            // The composite is saved to a fresh file for Glide to load; DiskCacheStrategy.NONE
            // below stops a cached copy from being reused.
            File file = new File(ImageFileUtils.newImageFilePath());
            try {
                // If writing fails the exception is only printed and Glide is still pointed at the
                // file.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                //JPEG代表图片格式，80代表质量,bos代表写入哪
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //将合成后的图片显示出来
            Glide.with(EnableSignatureTemplateActivity.this).load(file).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    multipleStatusView.showContent();
                    templatePhotoView.setImageDrawable(resource);
                }
            });
        }
    }

    /**
     * 将印章拼接到模板图片上
     */
    private Bitmap composeSealOnTemplate(Bitmap bitmapBg, Bitmap bitmapSeal) {
        //新建一个新的输出图片
        Bitmap bitmap = Bitmap.createBitmap(bitmapBg.getWidth(), bitmapBg.getHeight(), bitmapBg.getConfig());

        //新建一个画布，把模板图片作为底图画在画布上
        Canvas canvas = new Canvas(bitmap);
        // An identity matrix draws the template at the origin at its own size, filling the output
        // because both share dimensions. The seal's top-left then goes at one fifth of the width
        // and three fifths of the height, e.g. (120, 540) on a 600×900 template.
        Matrix m = new Matrix();
        canvas.drawBitmap(bitmapBg, m, null);

        //在canvas上把印章画在规定的位置上
        canvas.drawBitmap(bitmapSeal, bitmapBg.getWidth() /5, (bitmapBg.getHeight() * 3) /5, null);

        return bitmap;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //验证邮箱的合法性
    public boolean isValidEmail(String email) {
        boolean isValid = false;
        try {
            String check = "^[a-z0-9A-Z]([-|_.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            isValid = matcher.matches();
        } catch (Exception e) {
            // A null email makes matcher throw, and this catch turns that into false.
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnableSignatureTemplateActivity.this.finish();
            }
        });

        //发送至邮箱按钮点击事件
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and bad format are checked separately so each gets its own message.
                if (emailEdit.getText().toString().length() == 0) {
                    ToastHelper.getInstance().showCustomToast("请输入邮箱地址");
                } else if (!isValidEmail(emailEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("邮箱格式不正确");
                } else {
                    sendTemplateMail();
                }
            }
        });
    }

    /**
     * 发送模板至邮箱
     */
    private void sendTemplateMail() {
        //发送模板至邮箱 接口
        multipleStatusView.showLoading();
        // The entered address is the only argument. On success the screen closes after a toast,
        // and onFinished restores the content view either way.
        ApiRequests.sendLoanMail(emailEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ToastHelper.getInstance().showCustomToast("函件模板已发送至邮箱！");
                finish();
            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                multipleStatusView.showContent();
            }
        });

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        sealData = getIntent().getStringExtra("sealData");
    }

    /**
     * Launch entry point that puts sealData into the "sealData" extra read back in getIntentData.
     */
    public static void start(Context context,String sealData) {
        Intent intent = new Intent(context, EnableSignatureTemplateActivity.class);
        intent.putExtra("sealData",sealData);
        context.startActivity(intent);
    }

    @Override
    protected void permissionGranted() {
        // Reruns the whole build now that permission is held, which decodes the seal again and
        // writes a new file.
        initView();
    }
}
