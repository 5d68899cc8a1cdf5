/*
 * Video tab of the lecture list. All setup comes from ProfessionalArticleFragment; the only change
 * is that professionType returns "1".
 */
package com.galvenor.wcb.enterprise.home.professional;

/**
 * 专业讲堂-视频
 */
public class ProfessionalVideoFragment extends ProfessionalArticleFragment {

    public static ProfessionalVideoFragment newInstance() {
        return new ProfessionalVideoFragment();
    }

    @Override
    protected String professionType() {
        return "1";
    }
}
