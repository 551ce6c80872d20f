/*
 * Gives the pager one detail fragment per photo. getItem writes the photo at the requested
 * position, and that position, into the shared args bundle before building the fragment. A null
 * list counts as zero pages.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.fragments.ImageDetailFragment;

import java.util.List;

public class PhotoPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<PhotoInfo> photos;
    private Bundle args;

    public PhotoPagerAdapter(FragmentManager fm, List<PhotoInfo> photos, Bundle args) {
        super(fm);
        this.photos = photos;
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        // The same Bundle object is reused on every call, so each page overwrites the "photo" and
        // "index" keys left by the previous call.
        args.putSerializable("photo", photos.get(position));
        args.putInt("index", position);
        return ImageDetailFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }
}
