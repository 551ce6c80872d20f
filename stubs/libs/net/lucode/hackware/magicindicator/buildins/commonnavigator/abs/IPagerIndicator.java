// Stand-in for MagicIndicator (IPagerIndicator): the mark under the selected tab; it gets the tabs' bounds and
// the pager's position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> tabBounds);

    void onPageScrolled(int position, float positionOffset);
}
