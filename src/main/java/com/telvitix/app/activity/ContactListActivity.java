/*
 * Lists the phone's contacts in a sticky-header list and opens an SMS compose screen for a contact
 * when its invite is tapped. initView attaches the adapter before initData fills it, and
 * initListener wires the invite callback. Contacts are read only once READ_CONTACTS is held;
 * otherwise the permission is requested and loadContacts runs again through its
 * AfterPermissionGranted request code.
 */
package com.telvitix.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.other.permission.AfterPermissionGranted;
import com.telvitix.app.other.permission.EasyPermissions;
import com.telvitix.app.utils.ContactsReader;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.adapter.ContactAdapter;

/**
 * 通讯录：按拼音首字母分组列出手机联系人，点“邀请”给对方发短信。
 */
@ContentView(R.layout.activity_contact_list)
public class ContactListActivity extends BaseActivity {

    /**
     * Request code that ties the permission result to loadContacts through the annotation; the two
     * must stay equal.
     */
    private static final int ContactsPermission = 301;

    @ViewInject(R.id.lv_contact)
    private StickyListHeadersListView contactList;

    private ContactAdapter contactAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactListActivity.class));
    }

    @Override
    protected void initView() {
        contactAdapter = new ContactAdapter(this);
        contactList.setAdapter(contactAdapter);
    }

    @Override
    protected void initData() {
        loadContacts();
    }

    @AfterPermissionGranted(ContactsPermission)
    private void loadContacts() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "读取通讯录需要获取联系人权限，请允许授权", ContactsPermission, perms);
            return;
        }
        contactAdapter.setData(ContactsReader.readContacts(this));
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        contactAdapter.setOnInviteListener(new ContactAdapter.OnInviteListener() {
            @Override
            public void onInvite(String phone) {
                // smsto: opens a compose screen for that number; the phone string goes into the
                // URI as given.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
            }
        });
    }
}
