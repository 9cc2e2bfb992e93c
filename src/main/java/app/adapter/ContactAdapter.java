/*
 * Builds an alphabetically grouped contact list with sticky letter headers and a section index.
 * Whenever a list arrives, through the two-argument constructor or setData, each name is turned
 * into uppercase pinyin and cut down to one initial letter or '#'. The list is then sorted by that
 * initial, and the start index and letter of each run are cached. getView, the SectionIndexer
 * methods and the header methods all read those cached arrays and the one-character py field, so
 * they rely on that preparation having run on the current list. Invite taps pass a contact's first
 * phone number to the registered listener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.newbean.ContactInfo;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class ContactAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private Context context;
    /**
     * Start index of each run of equal initials in the sorted list, ascending and beginning with
     * 0. It is empty when there are no contacts.
     */
    private int[] sectionPositions;
    private String[] sectionLetters;
    private List<ContactInfo> contacts;
    private OnInviteListener inviteListener;

    /**
     * Leaves contacts and both section arrays null, so setData must run before the section methods
     * are used.
     */
    public ContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * contacts must not be null, because the pinyin loop dereferences it before the size check
     * below. The list passed in is sorted in place, and its py fields are overwritten.
     */
    public ContactAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
        for (ContactInfo contact : contacts) {
            contact.setPy(toPinyin(contact.getName()));
        }
        // Runs after toPinyin, so each py becomes its one-character initial. Sorting and
        // sectioning below compare only that character.
        normalizeInitials(contacts);
        if (contacts != null && contacts.size() > 0) {
            // 排序
            Collections.sort(contacts, new PinyinComparator());
        }
        sectionPositions = computeSectionPositions();
        sectionLetters = computeSectionLetters();
    }

    /**
     * Same preparation as the two-argument constructor, applied to a new list and with the same
     * non-null requirement.
     */
    public void setData(List<ContactInfo> contacts) {
        this.contacts = contacts;
        for (ContactInfo contact : contacts) {
            contact.setPy(toPinyin(contact.getName()));
        }
        normalizeInitials(contacts);
        if (contacts != null && contacts.size() > 0) {
            // 排序
            Collections.sort(contacts, new PinyinComparator());
        }
        sectionPositions = computeSectionPositions();
        sectionLetters = computeSectionLetters();
    }

    /**
     * 设置分段数据的左边的字母位置
     */
    private int[] computeSectionPositions() {
        // 临时记录每个分段的其实位置
        ArrayList<Integer> sections = new ArrayList<>();
        // Walks the sorted list once, recording index 0 and each index whose initial differs from
        // the previous run's. Example: initials A, A, B, # give [0, 2, 3].
        if (contacts != null && contacts.size() > 0) {
            String pre_c = contacts.get(0).getPy();
            char firstChar = pre_c.charAt(0);
            sections.add(0);
            for (int i = 1; contacts != null && i < contacts.size(); i++) {
                // 说明是新的分段
                if (contacts.get(i).getPy().charAt(0) != firstChar) {
                    firstChar = contacts.get(i).getPy().charAt(0);
                    sections.add(i);
                }
            }
        }
        // 将临时记录的分段起始位置int class 转化为 int 数组
        int[] rec = new int[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            rec[i] = sections.get(i);
        }
        return rec;
    }

    /**
     * 设置分段数据的字母
     */
    private String[] computeSectionLetters() {
        // Takes the initial at each section start. For starts [0, 2, 3] over A, A, B, # this
        // yields [A, B, #].
        String[] letters = null;
        if (null != sectionPositions) {
            letters = new String[sectionPositions.length];
            for (int i = 0; contacts != null && i < sectionPositions.length; i++) {
                letters[i] = String.valueOf(contacts.get(sectionPositions[i]).getPy().charAt(0));
            }
        }
        return letters;
    }

    @Override
    public int getCount() {
        return (contacts != null && contacts.size() > 0) ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnInviteListener(OnInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactInfo contactInfo = contacts.get(position);
        ContactViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
            viewHolder = new ContactViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            viewHolder.inviteView = (TextView) convertView.findViewById(R.id.tv_invite);
            viewHolder.dividerView = (LinearLayout) convertView.findViewById(R.id.llyt_dividing_line_5dp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // 设置数据
        viewHolder.nameView.setText(contactInfo.getName());
        // The invite button appears only when the contact has at least one number, and its click
        // sends the first number. The click re-checks the number list when it fires.
        if (contactInfo.getNumber() != null && contactInfo.getNumber().size() > 0) {
            viewHolder.phoneView.setText(contactInfo.getNumber().get(0));
            viewHolder.inviteView.setVisibility(View.VISIBLE);
            viewHolder.inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteListener != null && contactInfo.getNumber() != null && contactInfo.getNumber().size() > 0)
                        inviteListener.onInvite(contactInfo.getNumber().get(0));
                }
            });
        } else
            viewHolder.inviteView.setVisibility(View.GONE);

        // The divider shows under every row except the last of its section. Example with starts
        // [0, 2, 3]: row 0 is in section 0 and the next start is 2, so 0 < 1 shows it; row 1 fails
        // 1 < 1 and hides it; row 3 is the final row and hides it.
        int section = getSectionForPosition(position);
        if (section + 1 < sectionPositions.length) {
            if (position < sectionPositions[section + 1] - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        } else {
            if (position < contacts.size() - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns 0 on an empty index and clamps an out-of-range section number to the first or
        // last section instead of throwing.
        if (sectionPositions.length == 0) {
            return 0;
        }
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first start greater than position and returns the section before it. With
        // starts [0, 2, 3], position 2 stops at index 2 and returns 1, and positions past the last
        // start fall through to the last section.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_brand_header, parent, false);
            viewHolder = new HeaderViewHolder();
            viewHolder.letterView = (TextView) convertView.findViewById(R.id.tv_first_letter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // py holds one character here, so the header shows the initial letter or '#'.
        viewHolder.letterView.setText(contacts.get(position).getPy().subSequence(0, 1));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the initial's char value as the header id, so neighbouring rows with the same
        // initial share one header; every 'A' row gets 65.
        return contacts.get(position).getPy().subSequence(0, 1) != null ?
                contacts.get(position).getPy().subSequence(0, 1).charAt(0) : position;
    }

    /**
     * Reduces each py to its uppercase first letter when that character is A-Z or a-z. An empty
     * py, or one starting with a digit, symbol or anything else, becomes '#'. Example: 'ALICE'
     * gives 'A' and '3COM' gives '#'.
     */
    private void normalizeInitials(List<ContactInfo> list) {
        if (list != null) {
            for (ContactInfo item : list) {
                String py = item.getPy();
                if (TextUtils.isEmpty(py)) {
                    item.setPy("#");
                } else {
                    if (py.subSequence(0, 1).toString().matches("[A-Z]") || py.subSequence(0, 1).toString().matches("[a-z]")) {
                        item.setPy(py.toUpperCase().substring(0, 1));
                    } else {
                        item.setPy("#");
                    }
                }
            }
        }
    }

    /**
     * Converts each character in the range U+4E00 to U+9FA5 to its first pinyin reading,
     * lowercase, without tones and with ü written as v. Every other character is copied unchanged,
     * and the whole result is uppercased. If the library throws, the result is empty, which
     * normalizeInitials later maps to '#'. A null input throws before the try.
     */
    public static String toPinyin(String inputString) {
        char[] input = inputString.toCharArray();
        String[] output = new String[input.length];
        //PinyinFormat
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String py = "";
        try {
            for (char i : input) {
                //正则汉字
                if (Character.toString(i).matches("[\\u4E00-\\u9FA5]+")) {
                    output = PinyinHelper.toHanyuPinyinStringArray(i, format);
                    if (output != null && !output.equals("")) {
                        py += output[0];
                    } else {
                        py += Character.toString(i);
                    }
                } else {
                    py += Character.toString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            py = "";
        }
        return py.toUpperCase();
    }

    /**
     * Orders by the one-character py. Equal initials compare as 0, '@' sorts before everything and
     * '#' after everything, and all other values use String ordering, so letters come out A to Z
     * with '#' rows last.
     */
    private class PinyinComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ContactInfo a = (ContactInfo) o1;
            ContactInfo b = (ContactInfo) o2;
            return compareContacts(a, b);
        }

        public int compareContacts(ContactInfo a, ContactInfo b) {
            if (a.getPy().equals(b.getPy())) {
                return 0;
            } else if (a.getPy().equals("@") || b.getPy().equals("#")) {
                return -1;
            } else if (a.getPy().equals("#") || b.getPy().equals("@")) {
                return 1;
            } else {
                return a.getPy().compareTo(b.getPy());
            }
        }
    }

    class ContactViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView phoneView;
        TextView inviteView;
        LinearLayout dividerView;

    }


    class HeaderViewHolder {
        TextView letterView;
    }

    /**
     * Receives the first phone number of the contact whose invite button was tapped.
     */
    public interface OnInviteListener {
        void onInvite(String phone);
    }


}
