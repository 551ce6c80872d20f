/*
 * Builds a contributor header row by inflating its layout into itself and wrapping the inflated
 * top-level views in a binding once, in the constructor. setData then fills that binding's views
 * from one bean and can be called again for a new contributor.
 */
package com.alsania.show.pk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drameren.ui.R;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.resource.ResourceManager;
import com.alsania.utils.Utils;

import app.common.DensityUtils;
import app.pk.ImageLoader2;
import app.pk.databinding.PkMatchBinding;
import app.pk.databinding.PkMatchItemBinding;

/**
 * First row of the PK contributors list (ElneNixAdapter): the top contributor's avatar, nickname,
 * wealth level and contribution, laid out from pk_regals_dialog_header.
 */
public class PkRegalsDialogHeader extends LinearLayout {

    private final PkMatchItemBinding binding;

    public PkRegalsDialogHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.pk_regals_dialog_header, this, true);
        // Inflating with attachToRoot true makes the layout's top-level views direct children
        // here, so they are gathered as the binding's roots.
        View[] roots = new View[getChildCount()];
        for (int i = 0; i < roots.length; i++) {
            roots[i] = getChildAt(i);
        }
        binding = new PkMatchBinding(null, roots);
    }

    public void setData(ElneNixDialogBean item) {
        ImageLoader2.loadAvatar(item.getAvatar(), binding.ivOne);
        binding.tvTwo.setText(item.getNickname());
        // The wealth icon's URL comes from the credit level, and the image is loaded at a fixed
        // 13dp height.
        ImageLoader2.loadWithHeight(getContext(), Utils.toFullUrl(ResourceManager.getWealthUrl(item.getCreditLevel())), DensityUtils.dp2px(13), binding.ivTwo);
        // Appends a fixed label to the contribution number.
        binding.tvOne.setText(item.getContribute() + "贡献值");
    }
}
