/*
 * Callback that hands over the chosen affiliate organization's model.
 */
package com.ralnorio.appforlife.interfaces;

import com.ralnorio.appforlife.models.OrganizationInfoModel;

public interface ChooseAffiliateCallback {
    void onAffiliateSuccess(OrganizationInfoModel organizationInfoModel);
}
