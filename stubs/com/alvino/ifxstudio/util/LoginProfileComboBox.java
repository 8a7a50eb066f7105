/* Stand-in for the host studio's LoginProfileComboBox (not the real host). */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import javax.swing.JComboBox;

/* Lists the login profiles; setSelectedItem also takes a profile name. */
public class LoginProfileComboBox extends JComboBox {
    public LoginProfileComboBox() {
        super(ProfileManager.getAllProfiles());
    }

    public void setSelectedItem(Object item) {
        if (item instanceof String) item = ProfileManager.getProfile((String) item);
        super.setSelectedItem(item);
    }
}
