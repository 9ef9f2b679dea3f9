/*
 * Online theme list whose pages come from the bought-themes query for the current moduleType,
 * pageCounter and pageSize.
 */
package com.dalrira.android.thememall.theme.ui;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeListResp;

import java.util.List;

import unnamed.SingletonRegistry;

public class BoughtThemeFragment extends OnlineThemeFragment {

    @Override
    protected List addContentLayout() {
        ThemeListResp<ThemeEntry> response =
                SingletonRegistry.getThemeFacade().getBoughtThemes(moduleType, pageCounter.get(), pageSize);
        // A null response yields null instead of a list.
        return response == null ? null : response.getDatas();
    }
}
