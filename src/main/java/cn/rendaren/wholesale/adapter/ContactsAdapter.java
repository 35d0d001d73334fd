/*
 * Binds each user's name, phone and portrait. For each row it shows the letter header only if the
 * row is the first with that letter. Section numbers are the char codes of the sort letters.
 * getPositionForSection scans from the top, so each bound row costs a pass over the list.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.User;
import cn.rendaren.wholesale.holder.ViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Address book rows with letter headers. Rows must already be sorted by sort letter, because a
 * header shows only on the first row of each letter group.
 */
public class ContactsAdapter extends CommonAdapter<User> implements SectionIndexer {

    /**
     * The same list object as mDatas, read by the section methods.
     */
    private List<User> list;

    public ContactsAdapter(Context context, List<User> datas, int layoutId) {
        super(context, datas, layoutId);
        list = datas;
    }

    @Override
    public void convert(ViewHolder holder, User user) {
        TextView letter = holder.getView(R.id.tv_item_contacts_letter);
        ImageView head = holder.getView(R.id.iv_item_contacts_head);
        holder.setText(R.id.tv_item_contacts_name, user.name);
        holder.setText(R.id.tv_item_contacts_phone, user.phone);
        Glide.with(mContext).load(user.portrait_Url).placeholder(R.drawable.icon).into(head);

        // Example with letters A, A, B: row 1 has section 'A', whose first row is 0, so its header
        // hides; row 2 is the first B, so its header shows.
        int position = holder.getPosition();
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(user.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * First row whose sort letter is this char, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Upper-cased here but not in getSectionForPosition. The two agree when the sort
            // letters are already upper-case A–Z or #.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }
}
