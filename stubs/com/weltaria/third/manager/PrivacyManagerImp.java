// Stands in for the privacy component: the user's answer to its privacy dialog, which is not in this build, is kept in preferences; none means not agreed.
package com.weltaria.third.manager;

import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.utils.AppContext;

public class PrivacyManagerImp implements PrivacyManager {
    @Override
    public boolean isAgreePrivacy() {
        return AppContext.getContext().getSharedPreferences("privacy", 0).getBoolean("agreed", false);
    }
}
