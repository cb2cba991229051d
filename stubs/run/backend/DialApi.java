package backend;

import com.gg.framework.api.address.friend_phone.ChangeMobilePushRequestArgs;
import com.gg.framework.api.address.friend_phone.ChangePhoneRequestArgs;
import com.gg.framework.api.address.friend_phone.UpdatePhoneRequestArgs;
import com.gg.framework.api.address.login.GetOtherUserStatusRequestArgs;
import com.gg.framework.api.address.login.SyncUserStatusRequestArgs;
import com.gg.framework.api.address.user_no.Entity.UserNoListGet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's calls of the dial area: the live status of a number, the caller's status sync, another
 * user's base info, number-change pushes and their acknowledgement, and the communication numbers on offer at sign-up.
 */
class DialApi {
    /** How many numbers one batch of the sign-up offer holds. */
    static final int BATCH = 9;

    private final Backend backend;
    /** Number changes of other users pushed to an account and not yet acknowledged by it, by its userNo. */
    final Map<String, List<ChangePhoneRequestArgs>> pendingChanges = new ConcurrentHashMap<>();
    /** Where the next batch of offered numbers starts. */
    private int offerCursor = 201700;

    DialApi(Backend backend) {
        this.backend = backend;
        backend.route("POST", "/change-mobile-push-particular-user", this::changeMobilePush);
        backend.route("POST", "/upDate-friend-mobile-change-success", this::friendMobileChangeApplied);
        backend.route("GET", "/friend-mobile-change", this::friendMobileChanges);
        backend.route("GET", "/get-mycontacts-goodfriend", this::contactsWhoAreUsers);
    }

    /** E4: the other registered users whose mobile is in the caller's address book on the server. */
    private Backend.Reply contactsWhoAreUsers(Backend.Request request) {
        Backend.Account account = request.account();
        JsonArray users = new JsonArray();
        for (String phone : ContactsApi.of(backend).phonesOf(account.userNo)) {
            long mobile = Long.parseLong(phone);
            Backend.Account other = backend.accountByMobile(mobile);
            if (other != null && other != account) {
                users.add(Backend.object("mobile", mobile, "userNo", other.userNo));
            }
        }
        return backend.json(Backend.object("MyContactGoodFriendInfoList", users));
    }

    /** E7: tells one user that the caller's mobile changed (from oldMobile to the present one) by a push. */
    private Backend.Reply changeMobilePush(Backend.Request request) {
        Backend.Account account = request.account();
        Backend.Account to = backend.accounts.get(request.json(ChangeMobilePushRequestArgs.class).getDesUserNo());
        if (to == null) {
            return new Backend.Reply(404, "");
        }
        ChangePhoneRequestArgs change = new ChangePhoneRequestArgs();
        change.setUserNo(account.userNo);
        change.setNewMobile(account.mobile);
        change.setOldMobile(account.oldMobile);
        pendingChanges.computeIfAbsent(to.userNo, k -> new CopyOnWriteArrayList<>()).add(change);
        backend.push(to.userNo, "push_change_mobile_particular_user", backend.gson.toJson(change));
        return new Backend.Reply(200, "");
    }

    /** E15: the caller has applied a friend's number change: it is no longer pending for the caller. */
    private Backend.Reply friendMobileChangeApplied(Backend.Request request) {
        Backend.Account account = request.account();
        UpdatePhoneRequestArgs applied = request.json(UpdatePhoneRequestArgs.class);
        List<ChangePhoneRequestArgs> pending = pendingChanges.getOrDefault(account.userNo, new ArrayList<>());
        pending.removeIf(c -> c.getUserNo().equals(applied.getUserNo()) && applied.getUserMobile() != null
                && c.getNewMobile() == applied.getUserMobile());
        return new Backend.Reply(200, "");
    }

    /** E16: the number changes of the caller's contacts not yet applied. */
    private Backend.Reply friendMobileChanges(Backend.Request request) {
        Backend.Account account = request.account();
        return backend.json(pendingChanges.getOrDefault(account.userNo, new ArrayList<>()));
    }

    /** A number on offer: free, except "lucky" ones (four equal digits in a row, or ending in 8), priced by length. */
    static UserNoListGet offered(String no) {
        UserNoListGet offer = new UserNoListGet();
        offer.setUserNo(no);
        boolean lucky = no.matches(".*(\\d)\\1\\1\\1.*") || no.endsWith("8");
        offer.setPrice(lucky ? String.valueOf(10 * (7 - no.length()) * (7 - no.length())) : "0");
        offer.setStatus("0");
        return offer;
    }
}
