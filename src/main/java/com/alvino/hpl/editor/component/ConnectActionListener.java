/*
 * Opens a new database session when the dialog's login-profile combo fires, and points the dialog
 * at that session. The listener reads the selected profile through ConnectionDialog's static
 * helpers. It stops early if there is no profile, the profile has no name, or the name equals a
 * fixed decoded string. Otherwise it asks ConnectionManager to connect, passing the explorer's
 * base session. On success it stores the session, builds an accessor from it and reloads the
 * schema combo; on a null result the dialog keeps its previous session.
 */
package com.alvino.hpl.editor.component;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectActionListener implements ActionListener {
        /**
         * Owning dialog; this class reaches the dialog's private state only through
         * ConnectionDialog's package-level static helpers.
         */
        private final ConnectionDialog dialog;

        /**
         * Constructor for ConnectActionListener.
         */
        ConnectActionListener(ConnectionDialog dialog) {
            super();
            this.dialog = dialog;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // The cast requires the combo to hold LoginProfile items; the selection is null when
            // nothing is chosen, which the next check handles.
            LoginProfile profile
                    = (LoginProfile)ConnectionDialog.getProfileCombo(dialog).getSelectedItem();
            if(profile == null) {
                return;
            }
            String profileName = profile.getProfileName();
            if(profileName == null) {
                return;
            }
            // A name equal to this fixed decoded string is treated like a missing name, and no
            // connection is attempted.
            if(decode("").equals(profileName)) {
                return;
            }
            // The explorer's base session and the constant 97 go to ConnectionManager unchanged;
            // how they are used is decided inside connect.
            DatabaseSession newSession = ConnectionManager.connect(profileName,
                                                                   ConnectionDialog.getExplorer(dialog).getBaseSession(),
                                                                   97);
            if(newSession != null) {
                ConnectionDialog.setSession(dialog, newSession);
                // The session must be stored before this line, because the accessor is created
                // from getSession, and the schema combo is then loaded from that same stored
                // session.
                ConnectionDialog.setAccessor(dialog, ConnectionDialog.getSession(dialog).createAccessor());
                ConnectionDialog.getSchemaCombo(dialog).loadDatabases(ConnectionDialog.getSession(dialog));
            }
        }

        // Decodes an obfuscated string literal.
        private static String decode(String encoded) {
            // Each character is XORed with one of five keys picked by index % 5, so the keys
            // repeat every five characters; for example index 7 gives 7 % 5 = 2, key 120.
            // toCharArray returns a fresh array, so the argument string is not changed.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            while (index < length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            return new String(chars);
        }
    }
