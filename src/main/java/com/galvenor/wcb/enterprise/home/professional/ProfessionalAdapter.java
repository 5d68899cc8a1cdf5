/*
 * Reuses the home lecture row adapter unchanged for the full lecture list; the constructor only
 * forwards the context and list.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.content.Context;

import java.util.List;

/**
 * 专业讲堂列表的适配器，与首页讲堂的行相同
 */
public class ProfessionalAdapter extends HomeProfessionalAdapter {

    public ProfessionalAdapter(Context context, List<ProfessionalLecture> listProfession) {
        super(context, listProfession);
    }
}
