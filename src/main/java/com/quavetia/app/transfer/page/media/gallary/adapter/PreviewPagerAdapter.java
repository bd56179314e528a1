/*
 * Copies the given images into its own list and creates one preview page per position. addAll
 * appends more images and tells the pager that its count changed.
 */
package com.quavetia.app.transfer.page.media.gallary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.page.media.gallary.FragmentPreviewPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gallery preview, one FragmentPreviewPageItem per image.
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<ImageData> mItems = new ArrayList<>();

    public PreviewPagerAdapter(FragmentManager manager, List<ImageData> items) {
        // With this behaviour only the page in view reaches RESUMED; pages next to it stop at
        // STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list gives a pager with zero pages.
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position; pages
        // it has already created are reused from the manager.
        return FragmentPreviewPageItem.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void addAll(List<ImageData> list) {
        mItems.addAll(list);
        // New positions appear after this call. Pages already created are not rebuilt, because the
        // default getItemPosition keeps them unchanged.
        notifyDataSetChanged();
    }
}
