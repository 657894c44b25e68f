// Stands in for the privacy component (v2): the user's answer to its privacy dialog, which is not in this build, is kept in preferences; none means not agreed.
package com.weltaria.third.manager;

import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.utils.AppContext;

public class PrivacyV2ManagerImp implements PrivacyV2Manager {
    @Override
    public boolean isAgreePrivacy() {
        return AppContext.getContext().getSharedPreferences("privacy", 0).getBoolean("agreed", false);
    }
}
