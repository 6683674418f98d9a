// Stand-in for the OneSignal push service SDK, which no registry here serves. It only hands the
// app a player id and a registration id, made once and kept for the life of the process; no push
// messages are sent or received.
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    private static final String PLAYER_ID = UUID.randomUUID().toString();
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(PLAYER_ID, REGISTRATION_ID);
    }
}
