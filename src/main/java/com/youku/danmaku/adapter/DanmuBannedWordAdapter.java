/*
 * Backs a list view of banned words, each row showing the word and a delete button. setData and
 * addItem append words. Tapping delete removes that row's word, refreshes the list and reports the
 * removed word to IDanmuBannedWordChangedListener.
 */
package com.youku.danmaku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmu banned word adapter
 */
public class DanmuBannedWordAdapter extends BaseAdapter {
    private IDanmuBannedWordChangedListener mListener;
    private List<String> mBannedWords;
    private LayoutInflater mInflater;

    public DanmuBannedWordAdapter(Context context, IDanmuBannedWordChangedListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
        mBannedWords = new ArrayList<String>();
    }

    /**
     * Set banned word data list
     */
    public void setData(List<String> wordList) {
        // Appends to the current words instead of replacing them. A list that isListEmpty reports
        // as empty changes nothing and triggers no refresh.
        if (!DanmakuUtils2.isListEmpty(wordList)) {
            mBannedWords.addAll(wordList);
            notifyDataSetChanged();
        }
    }

    /**
     * Whether contains the banned word.
     */
    public boolean contains(String bannedWord) {
        return mBannedWords.contains(bannedWord);
    }

    /**
     * add one banned word to list.
     */
    public void addItem(String bannedWord) {
        // No duplicate check is made here; contains can be called first to avoid adding the same
        // word twice.
        mBannedWords.add(bannedWord);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBannedWords.size();
    }

    @Override
    public Object getItem(int position) {
        return mBannedWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Children are looked up once per inflated row and cached in its tag, so recycled rows
        // skip findViewById.
        BannedWordViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BannedWordViewHolder();
            convertView = mInflater.inflate(R.layout.item_danmu_banned_word, parent, false);
            viewHolder.wordView = (TextView) convertView.findViewById(R.id.banned_word);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.del_banned_word);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BannedWordViewHolder) convertView.getTag();
        }
        viewHolder.wordView.setText(mBannedWords.get(position));
        // The click listener is replaced on every bind so it captures this row's current position
        // and not a recycled row's old one.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word is read before removal so the listener gets the removed text. The
                // refresh comes after removal so the rows rebind with shifted positions.
                String removeWord = mBannedWords.get(position);
                mBannedWords.remove(position);
                notifyDataSetChanged();

                if (mListener != null) {
                    mListener.onBannedWordDeleted(removeWord);
                }
            }
        });
        return convertView;
    }

    private static class BannedWordViewHolder {
        TextView wordView;
        ImageView deleteButton;
    }

    public interface IDanmuBannedWordChangedListener {
        void onBannedWordDeleted(String bannedWord);
    }
}
