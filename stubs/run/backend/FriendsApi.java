package backend;

import com.gg.framework.api.address.flocks.ApplyUserJoinFlockRequestrArgs;
import com.gg.framework.api.address.flocks.CreateFlockRequestArgs;
import com.gg.framework.api.address.flocks.GetFlockUserInforRequestArgs;
import com.gg.framework.api.address.flocks.QueryFlockNumberRequestArgs;
import com.gg.framework.api.address.flocks.UpdateFlockNameResponseArgs;
import com.gg.framework.api.address.flocks.validationJoinFlockRequestArgs;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.DeleteApplyFriendRequestArgs;
import com.gg.framework.api.address.friend.FriendApplyRequestArgs;
import com.gg.framework.api.address.friend.FriendRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's calls of the friends area: friend applications and friendships (raising the pushes
 * push_accept_add, push_accept_agree, push_delete_friend), other users' base information and state, search, flocks
 * with their join applications, and the friend circle.
 */
public class FriendsApi {
    /** A friend application from source to des; agreed null while open. */
    public static class Apply {
        public final String source;
        public final String des;
        public final String text;
        public volatile Boolean agreed;

        Apply(String source, String des, String text) {
            this.source = source;
            this.des = des;
            this.text = text;
        }
    }

    public static class Flock {
        public long id;
        public String flockNo;
        public String name;
        public String owner;
        public final Set<String> members = ConcurrentHashMap.newKeySet();
        /** Join applications by user number: [validateContent, agreed]. */
        public final Map<String, Object[]> applications = new ConcurrentHashMap<>();
    }

    private static final Map<Backend, FriendsApi> BY_BACKEND = new ConcurrentHashMap<>();
    private final Backend backend;
    public final List<Apply> applies = new CopyOnWriteArrayList<>();
    public final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    public final Map<Long, Flock> flocks = new ConcurrentHashMap<>();
    /** Friend-circle comments: [userNo, the comment's JSON]. */
    public final List<String[]> comments = new CopyOnWriteArrayList<>();
    private final AtomicLong versions = new AtomicLong();
    private final AtomicLong flockIds = new AtomicLong(100);

    FriendsApi(Backend backend) {
        this.backend = backend;
        BY_BACKEND.put(backend, this);
        backend.route("POST", "/friend-relation", this::addFriends);
        backend.route("GET", "/friend-relation", this::friendList);
        backend.route("POST", "/delete-friend-relation", this::deleteFriends);
        backend.route("POST", "/create-apply-friend-relation", this::apply);
        backend.route("GET", "/apply-friend-relation", this::applyList);
        backend.route("POST", "/upDate-apply-friend-relation-agree", r -> answer(r, true));
        backend.route("POST", "/upDate-apply-friend-relation-disagree", r -> answer(r, false));
        backend.route("DELETE", "/delete-apply-friend-relation", this::deleteApply);
        backend.route("POST", "/is-friend-relation", this::isFriend);
        backend.route("POST", "/get-other-user-status", this::otherStatus);
        backend.route("POST", "/search-info", this::search);
        backend.route("GET", "/get-flock-no-list", this::freeFlockNumbers);
        backend.route("POST", "/create-flock", this::createFlock);
        backend.route("POST", "/upDate-flock", this::renameFlock);
        backend.route("POST", "/cancel-flock", this::cancelFlock);
        backend.route("POST", "/quit-flock", this::quitFlock);
        backend.route("POST", "/query-flock-no", this::queryFlock);
        backend.route("POST", "/get-flock-member", this::flockMembers);
        backend.route("POST", "/apply-flock", this::applyFlock);
        backend.route("POST", "/apply-flock-status", this::flockApplications);
        backend.route("POST", "/upDate-apply-flock-agree", this::agreeFlock);
        backend.route("POST", "/flock-member-change-mobile", this::flockMobileChanges);
        backend.route("POST", "/get-flock-master", r -> flockList(r, true));
        backend.route("POST", "/get-other-flock-info", r -> flockList(r, false));
        backend.route("POST", "/set-comment", this::setComment);
        backend.route("POST", "/get-friend-cricle", this::friendCircle);
    }

    /** This area's state of a backend (for tests that set it up directly). */
    public static FriendsApi of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    public Set<String> friendsOf(String userNo) {
        return friends.computeIfAbsent(userNo, k -> ConcurrentHashMap.newKeySet());
    }

    public Apply apply(String source, String des) {
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply a = applies.get(i);
            if (a.source.equals(source) && a.des.equals(des)) {
                return a;
            }
        }
        return null;
    }

    private Backend.Reply versioned(Backend.Reply reply) {
        return reply.header("ETag", String.valueOf(versions.incrementAndGet()));
    }

    private Backend.Account user(String userNo) {
        Backend.Account account = userNo == null ? null : backend.accounts.get(userNo);
        if (account == null) {
            throw new Backend.Status(404);
        }
        return account;
    }



    /** A new account registered: each other account holding its mobile in its cloud book is told (push_register_in_my_user). */
    public void registered(Backend.Account account) {
        for (String holder : ContactsApi.of(backend).holdersOf(String.valueOf(account.mobile))) {
            if (!holder.equals(account.userNo)) {
                backend.push(holder, "push_register_in_my_user",
                        Backend.object("userNo", account.userNo, "userMobile", account.mobile).toString());
            }
        }
    }

    /** Adds friends the caller has an agreed application with, both ways. */
    private Backend.Reply addFriends(Backend.Request r) {
        Backend.Account me = r.account();
        List<String> list = r.json(FriendRequestArgs.class).getFriendUserNoList();
        for (String other : list) {
            user(other);
            Apply a = apply(other, me.userNo);
            Apply b = apply(me.userNo, other);
            if (!(a != null && Boolean.TRUE.equals(a.agreed) || b != null && Boolean.TRUE.equals(b.agreed))) {
                throw new Backend.Status(400);
            }
        }
        for (String other : list) {
            friendsOf(me.userNo).add(other);
            friendsOf(other).add(me.userNo);
        }
        return versioned(new Backend.Reply(200, ""));
    }

    private Backend.Reply friendList(Backend.Request r) {
        Backend.Account me = r.account();
        JsonArray list = new JsonArray();
        friendsOf(me.userNo).forEach(list::add);
        return versioned(new Backend.Reply(200, Backend.object("friendUserNoList", list).toString()));
    }

    private Backend.Reply deleteFriends(Backend.Request r) {
        Backend.Account me = r.account();
        for (String other : r.json(FriendRequestArgs.class).getFriendUserNoList()) {
            // null: a contact who is no user (ContactDetails' delete sends its userNo as it is)
            if (other != null && friendsOf(me.userNo).remove(other)) {
                friendsOf(other).remove(me.userNo);
                backend.push(other, "push_delete_friend", me.userNo);
            }
        }
        return versioned(new Backend.Reply(200, ""));
    }

    private Backend.Reply apply(Backend.Request r) {
        Backend.Account me = r.account();
        ApplyForFriend args = r.json(ApplyForFriend.class);
        Backend.Account target = user(args.getUserNo());
        if (target.userNo.equals(me.userNo)) {
            throw new Backend.Status(400);
        }
        applies.add(new Apply(me.userNo, target.userNo, args.getValidateContent()));
        backend.push(target.userNo, "push_accept_add",
                Backend.object("userNo", me.userNo, "validateContent", args.getValidateContent()).toString());
        return versioned(new Backend.Reply(200, ""));
    }

    private Backend.Reply applyList(Backend.Request r) {
        Backend.Account me = r.account();
        JsonArray list = new JsonArray();
        for (Apply a : applies) {
            if (a.source.equals(me.userNo) || a.des.equals(me.userNo)) {
                list.add(Backend.object("sourceUserNo", a.source, "desUserNo", a.des, "validateContent", a.text,
                        "isAgress", a.agreed));
            }
        }
        return versioned(new Backend.Reply(200, list.toString()));
    }

    /** Agree: {"userNo"} of the one application; disagree: {"friendUserNoList"}. */
    private Backend.Reply answer(Backend.Request r, boolean agree) {
        Backend.Account me = r.account();
        List<String> from = new ArrayList<>();
        if (agree) {
            from.add(r.json(FriendApplyRequestArgs.class).getUserNo());
        } else {
            from.addAll(r.json(FriendRequestArgs.class).getFriendUserNoList());
        }
        for (String source : from) {
            Apply a = apply(source, me.userNo);
            if (a == null) {
                throw new Backend.Status(404);
            }
            a.agreed = agree;
            if (agree) {
                backend.push(source, "push_accept_agree", me.userNo);
            }
        }
        return versioned(new Backend.Reply(200, ""));
    }

    private Backend.Reply deleteApply(Backend.Request r) {
        Backend.Account me = r.account();
        DeleteApplyFriendRequestArgs args = r.json(DeleteApplyFriendRequestArgs.class);
        if (!me.userNo.equals(args.getSourceUserNo()) && !me.userNo.equals(args.getDesUserNo())) {
            throw new Backend.Status(403);
        }
        applies.removeIf(a -> a.source.equals(args.getSourceUserNo()) && a.des.equals(args.getDesUserNo())
                || a.source.equals(args.getDesUserNo()) && a.des.equals(args.getSourceUserNo()));
        return new Backend.Reply(200, "");
    }

    private Backend.Reply isFriend(Backend.Request r) {
        Backend.Account me = r.account();
        String other = r.json(IsFriendsRequestArgs.class).getUserNo();
        return new Backend.Reply(200, Backend.object("result", friendsOf(me.userNo).contains(other)).toString());
    }


    private Backend.Reply otherStatus(Backend.Request r) {
        r.account();
        long mobile = JsonParser.parseString(r.body).getAsJsonObject().get("userMobile").getAsLong();
        Backend.Account other = backend.accountByMobile(mobile);
        // -1: the number is nobody's
        return new Backend.Reply(200, Backend.object("userCurrentStatus", other == null ? -1 : other.currentStatus).toString());
    }

    /**
     * Users whose number, name, nick or mobile holds the searched text (type 1, user information), and the cards the
     * caller may see whose name, company or duty holds it (type 3, business card).
     */
    private Backend.Reply search(Backend.Request r) {
        String me = r.account().userNo;
        JsonElement content = JsonParser.parseString(r.body).getAsJsonObject().get("searchContent");
        String text = content == null || content.isJsonNull() ? "" : content.getAsString();
        JsonArray found = new JsonArray();
        for (Backend.Account a : text.isEmpty() ? List.<Backend.Account>of() : backend.accounts.values()) {
            if (a.userNo.contains(text) || String.valueOf(a.mobile).contains(text)
                    || a.userName != null && a.userName.contains(text)
                    || a.userNickName != null && a.userNickName.contains(text)) {
                found.add(Backend.object("userNo", a.userNo, "phone", String.valueOf(a.mobile), "userName",
                        a.userName, "userNickName", a.userNickName, "type", 1));
            }
            CardsApi.Card card = CardsApi.of(backend).cards.get(a.userNo);
            if (card != null && CardsApi.of(backend).visible(a.userNo, me)) {
                com.gg.framework.api.address.businesscard.entity.UserCard c = card.card;
                if (java.util.stream.Stream.of(c.getUserName(), c.getJobCompany(), c.getJobDuty())
                        .anyMatch(f -> f != null && f.contains(text))) {
                    found.add(Backend.object("userNo", a.userNo, "phone", String.valueOf(a.mobile), "userName",
                            c.getUserName(), "jobCompany", c.getJobCompany(), "jobDuty", c.getJobDuty(), "type", 3));
                }
            }
        }
        return new Backend.Reply(200, found.toString());
    }

    private Flock flock(long id) {
        Flock flock = flocks.get(id);
        if (flock == null) {
            throw new Backend.Status(404);
        }
        return flock;
    }

    private long flockId(Backend.Request r) {
        return r.json(GetFlockUserInforRequestArgs.class).getFlockId();
    }

    /** Flock numbers ("##" and six digits) no flock has yet. */
    private Backend.Reply freeFlockNumbers(Backend.Request r) {
        r.account();
        JsonArray list = new JsonArray();
        for (int n = 100000; list.size() < 10; n++) {
            String no = "##" + n;
            if (flocks.values().stream().noneMatch(f -> no.equals(f.flockNo))) {
                list.add(no);
            }
        }
        return new Backend.Reply(200, Backend.object("flockNoList", list).toString());
    }

    private Backend.Reply createFlock(Backend.Request r) {
        Backend.Account me = r.account();
        CreateFlockRequestArgs args = r.json(CreateFlockRequestArgs.class);
        if (args.getFlockNo() == null || args.getName() == null || args.getName().isEmpty()
                || flocks.values().stream().anyMatch(f -> args.getFlockNo().equals(f.flockNo))) {
            throw new Backend.Status(400);
        }
        Flock flock = new Flock();
        flock.id = flockIds.incrementAndGet();
        flock.flockNo = args.getFlockNo();
        flock.name = args.getName();
        flock.owner = me.userNo;
        flock.members.add(me.userNo);
        flocks.put(flock.id, flock);
        return new Backend.Reply(200, Backend.object("id", flock.id, "flockNo", flock.flockNo, "name",
                flock.name).toString());
    }

    private Flock owned(Backend.Request r, long id) {
        Flock flock = flock(id);
        if (!flock.owner.equals(r.account().userNo)) {
            throw new Backend.Status(400);
        }
        return flock;
    }

    private Backend.Reply renameFlock(Backend.Request r) {
        UpdateFlockNameResponseArgs args = r.json(UpdateFlockNameResponseArgs.class);
        owned(r, args.getFlockId()).name = args.getName();
        return new Backend.Reply(200, "");
    }

    private Backend.Reply cancelFlock(Backend.Request r) {
        flocks.remove(owned(r, flockId(r)).id);
        return new Backend.Reply(200, "");
    }

    private Backend.Reply quitFlock(Backend.Request r) {
        Backend.Account me = r.account();
        Flock flock = flock(flockId(r));
        if (flock.owner.equals(me.userNo) || !flock.members.remove(me.userNo)) {
            throw new Backend.Status(400);
        }
        return new Backend.Reply(200, "");
    }

    private Backend.Reply queryFlock(Backend.Request r) {
        r.account();
        String no = r.json(QueryFlockNumberRequestArgs.class).getFlockNo();
        for (Flock f : flocks.values()) {
            if (f.flockNo.equals(no)) {
                return new Backend.Reply(200, Backend.object("flockId", f.id, "flockNo", f.flockNo, "name", f.name,
                        "userId", Long.parseLong(f.owner.replaceAll("\\D", "0"))).toString());
            }
        }
        throw new Backend.Status(404);
    }

    private Backend.Reply flockMembers(Backend.Request r) {
        r.account();
        JsonArray list = new JsonArray();
        flock(flockId(r)).members.forEach(list::add);
        return new Backend.Reply(200, Backend.object("userNoList", list).toString());
    }

    private Backend.Reply applyFlock(Backend.Request r) {
        Backend.Account me = r.account();
        validationJoinFlockRequestArgs args = r.json(validationJoinFlockRequestArgs.class);
        Flock flock = flock(args.getFlockId());
        if (!me.userNo.equals(args.getUserNo()) || flock.members.contains(me.userNo)) {
            throw new Backend.Status(400);
        }
        flock.applications.put(me.userNo, new Object[]{args.getValidateContent(), false});
        return new Backend.Reply(200, "");
    }

    /** The join applications of a flock, for its owner. */
    private Backend.Reply flockApplications(Backend.Request r) {
        Flock flock = owned(r, flockId(r));
        JsonArray list = new JsonArray();
        flock.applications.forEach((userNo, a) -> list.add(Backend.object("flockId", flock.id, "userNo", userNo,
                "validateContent", a[0], "isAgree", a[1])));
        return new Backend.Reply(200, Backend.object("flockApplyList", list).toString());
    }

    private Backend.Reply agreeFlock(Backend.Request r) {
        ApplyUserJoinFlockRequestrArgs args = r.json(ApplyUserJoinFlockRequestrArgs.class);
        Flock flock = owned(r, args.getFlockId());
        Object[] application = flock.applications.get(args.getUserNo());
        if (application == null) {
            throw new Backend.Status(404);
        }
        application[1] = true;
        flock.members.add(args.getUserNo());
        return new Backend.Reply(200, "");
    }

    /** Members whose mobile changed: the stand-in keeps no mobile history, so none. */
    private Backend.Reply flockMobileChanges(Backend.Request r) {
        r.account();
        flock(JsonParser.parseString(r.body).getAsJsonObject().get("id").getAsLong());
        return new Backend.Reply(200, "[]");
    }

    private Backend.Reply flockList(Backend.Request r, boolean owned) {
        Backend.Account me = r.account();
        JsonArray list = new JsonArray();
        for (Flock f : flocks.values()) {
            if (f.members.contains(me.userNo) && f.owner.equals(me.userNo) == owned) {
                list.add(Backend.object("flockId", f.id, "flockNo", f.flockNo, "name", f.name));
            }
        }
        return new Backend.Reply(200, Backend.object("flockMasterList", list).toString());
    }

    private Backend.Reply setComment(Backend.Request r) {
        Backend.Account me = r.account();
        comments.add(new String[]{me.userNo, r.body});
        return new Backend.Reply(200, "{}");
    }

    /** The comments of the caller and of the caller's friends. */
    private Backend.Reply friendCircle(Backend.Request r) {
        Backend.Account me = r.account();
        JsonArray list = new JsonArray();
        for (String[] c : comments) {
            if (c[0].equals(me.userNo) || friendsOf(me.userNo).contains(c[0])) {
                list.add(Backend.object("userNo", c[0], "comment", JsonParser.parseString(c[1])));
            }
        }
        return new Backend.Reply(200, Backend.object("comments", list).toString());
    }
}
