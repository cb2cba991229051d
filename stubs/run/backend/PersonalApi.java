package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's calls of the personal area: profile, heads and pictures, job and study records, field
 * sharing, wallet with advertising red envelopes and withdrawals, feedback and the app update. (Log-in by phone and
 * the number purchase, E6 and E36-E39 of the personal report, are the account area's calls.)
 */
public class PersonalApi {
    /** Everything this area keeps of one account. */
    public static class Person {
        public JsonObject baseInfo;
        public JsonObject permission;
        public int permissionVersion;
        public String headFile;
        public int headVersion;
        public String friendHeadFile;
        public int friendHeadVersion;
        public final List<JsonObject> jobs = new CopyOnWriteArrayList<>();
        public JsonObject study;
        public int jobVersion, studyVersion, picVersion;
        public final Map<Integer, JsonObject> pictures = new ConcurrentHashMap<>();
        public final Map<Integer, String> bookPhotos = new ConcurrentHashMap<>();
        public boolean wallet;
        public float balance;
        /** The wallet's ledger, oldest first. */
        public final List<JsonObject> ledger = new CopyOnWriteArrayList<>();
        public final List<JsonObject> payouts = new CopyOnWriteArrayList<>();
        public final Set<String> grabbed = ConcurrentHashMap.newKeySet();
        /** Tokens of the bonus batch this account last saw. */
        public String seenBatch = "";
    }

    private final Backend backend;
    public final Map<String, Person> persons = new ConcurrentHashMap<>();
    /** Files the server hands out by address (heads, pictures, the app archive). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Today's advertising red envelopes, each {id, token, imageUrl, compayUrl, companyName}. */
    public final List<JsonObject> bonuses = new CopyOnWriteArrayList<>();
    public final JsonObject adverts = new JsonObject();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** The latest published build of the app and the name of its file. */
    public int versionCode = 1;
    public String apkName;
    private final AtomicInteger ids = new AtomicInteger(1);

    PersonalApi(Backend backend) {
        this.backend = backend;
        backend.personal = this;
        backend.route("POST", "/user-base-info", this::setBaseInfo);
        backend.route("GET", "/user-base-info", this::getBaseInfo);
        backend.route("POST", "/other-user-base-info", this::otherBaseInfo);
        backend.route("POST", "/user-imei", r -> backend.json(Backend.object("imei", r.account().imei)));
        backend.route("POST", "/set-suggest", this::suggest);
        backend.route("POST", "/user-photo", r -> setHead(r, false));
        backend.route("GET", "/user-photo", r -> head(r, false));
        backend.route("POST", "/set-user-good-friend-show-photo", r -> setHead(r, true));
        backend.route("POST", "/get-self-good-friend-photo", r -> head(r, true));
        backend.route("POST", "/other-user-photo", this::otherHead);
        backend.route("POST", "/get-user-photo-version", r -> headVersion(r, false));
        backend.route("POST", "/get-user-good-friend-photo-version", r -> headVersion(r, true));
        backend.route("POST", "/get-book-contacts-photo", this::bookPhoto);
        backend.route("POST", "/update-book-contacts-photo", this::setBookPhoto);
        backend.route("POST", "/create-user-job", this::createJob);
        backend.route("GET", "/user-job-list", this::jobs);
        backend.route("POST", "/user-study-info", this::setStudy);
        backend.route("GET", "/user-study-info", this::study);
        backend.route("GET", "/picture-list", r -> backend.json(Backend.object("pictureList", pictureList(person(r.account())))));
        backend.route("POST", "/other-user-picture-list", r -> backend.json(Backend.object("pictureList", pictureList(other(r)))));
        backend.route("GET", "/picture", r -> picture(person(r.account()), r));
        backend.route("POST", "/other-user-picture", r -> picture(other(r), r));
        backend.route("POST", "/create-picture", this::createPicture);
        backend.route("DELETE", "/picture", this::deletePicture);
        backend.route("GET", "/file", this::file);
        backend.route("GET", "/user-base-info-permission", this::permission);
        backend.route("POST", "/user-base-info-permission", this::setPermission);
        backend.route("POST", "/get-userwallet-total-money", r -> backend.json(Backend.object("totalMoney", wallet(r).balance)));
        backend.route("POST", "/get-userwallet-item-detail", this::ledger);
        backend.route("POST", "/create-userwallet", r -> {
            person(r.account()).wallet = true;
            return new Backend.Reply(200, "");
        });
        backend.route("POST", "/draw-userwallet", this::withdraw);
        backend.route("POST", "/validate-password", this::validatePassword);
        backend.route("POST", "/get-advertise-image", r -> {
            r.account();
            return backend.json(adverts);
        });
        backend.route("POST", "/get-advertise-bonus", r -> {
            r.account();
            return backend.json(Backend.object("advertiseBonusList", array(bonuses)));
        });
        backend.route("POST", "/validate-advertise-bonus-modify", this::validateBonus);
        backend.route("POST", "/grab-advertise-bonus", this::grab);
        backend.route("POST", "/check-advertise-bonus", r -> backend.json(Backend.object("result",
                wallet(r).grabbed.contains(body(r).get("token").getAsString()))));
        backend.route("POST", "/check-version", this::version);
        backend.route("GET", "/app-download", this::file);
    }

    public Person person(Backend.Account account) {
        return persons.computeIfAbsent(account.userNo, k -> new Person());
    }

    /** Publishes a build: the update check answers with its version code and the address of its file. */
    public void publish(int code, String name, byte[] apk) {
        versionCode = code;
        apkName = name;
        files.put(name, apk);
    }

    /** Adds an advertising red envelope to today's batch. */
    public JsonObject addBonus(String companyName, String imageUrl, String companyUrl) {
        JsonObject bonus = Backend.object("id", ids.getAndIncrement(), "token", java.util.UUID.randomUUID().toString(),
                "imageUrl", imageUrl, "compayUrl", companyUrl, "companyName", companyName);
        bonuses.add(bonus);
        return bonus;
    }

    /** Stores a file the server hands out and answers its address. */
    public String store(byte[] data) {
        String id = "f" + ids.getAndIncrement();
        files.put(id, data);
        return backend.url() + Backend.BASE + "/file?id=" + id;
    }

    /** A credit or debit in an account's wallet, with its ledger row. */
    public void book(Person person, float money, String content, String token) {
        person.balance = Math.round((person.balance + money) * 100) / 100f;
        person.ledger.add(Backend.object("id", ids.getAndIncrement(), "content", content,
                "createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), "money", money,
                "imageUrl", "", "compayUrl", "", "token", token));
    }

    private JsonObject body(Backend.Request r) {
        return r.json(JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private Backend.Reply etag(Backend.Reply reply, int version) {
        return reply.header("ETag", String.valueOf(version));
    }

    // ---- profile

    private Backend.Reply setBaseInfo(Backend.Request r) {
        Backend.Account account = r.account();
        Person p = person(account);
        // If-Match names the version the caller edited (none yet: "0" or empty); an older one is refused
        String current = account.versions.getOrDefault("versionBaseInfo", "0");
        String ifMatch = r.header("If-Match") == null ? "" : r.header("If-Match");
        if (!current.equals(ifMatch) && !(current.equals("0") && ifMatch.isEmpty())) {
            return new Backend.Reply(412, "");
        }
        p.baseInfo = body(r).getAsJsonObject("userBaseInfo");
        JsonObject user = p.baseInfo == null ? null : p.baseInfo.getAsJsonObject("user");
        if (user != null) {
            account.userName = str(user, "userName");
            account.userNickName = str(user, "userNickName");
        }
        String version = String.valueOf(Integer.parseInt(current) + 1);
        account.versions.put("versionBaseInfo", version);
        return new Backend.Reply(200, "").header("ETag", version);
    }

    private JsonObject baseInfo(Backend.Account account) {
        JsonObject info = person(account).baseInfo;
        if (info == null) {
            info = Backend.object("user", Backend.object("userName", account.userName, "userNickName", account.userNickName),
                    "contact", new JsonObject(), "email", Backend.object("emailWork", account.email), "social", new JsonObject(),
                    "job", new JsonObject(), "studying", new JsonObject());
        }
        info = info.deepCopy();
        for (String part : new String[]{"user", "contact", "email", "social", "job", "studying"}) {
            if (!info.has(part) || !info.get(part).isJsonObject()) {
                info.add(part, new JsonObject()); // the client reads every part
            }
        }
        return info;
    }

    private Backend.Reply getBaseInfo(Backend.Request r) {
        Backend.Account account = r.account();
        return backend.json(Backend.object("userBaseInfo", baseInfo(account)))
                .header("ETag", account.versions.getOrDefault("versionBaseInfo", "0"));
    }

    /** The account a request about another user names, by user number or mobile. */
    private Backend.Account target(JsonObject body) {
        String userNo = str(body, "userNo");
        Backend.Account account = userNo == null || userNo.isEmpty() ? null : backend.accounts.get(userNo);
        if (account == null && body.has("userMobile") && !body.get("userMobile").isJsonNull()) {
            account = backend.accountByMobile(body.get("userMobile").getAsLong());
        }
        if (account == null) {
            throw new Backend.Status(404);
        }
        return account;
    }

    private Person other(Backend.Request r) {
        r.account();
        return person(target(body(r)));
    }

    /** Another user's number, phones and base info, less the fields the owner does not share. */
    private Backend.Reply otherBaseInfo(Backend.Request r) {
        Backend.Account me = r.account();
        Backend.Account target = target(body(r));
        JsonObject info = baseInfo(target);
        JsonObject permission = person(target).permission;
        if (permission != null && target != me) {
            for (String part : new String[]{"user", "contact", "email", "social", "job", "studying"}) {
                JsonObject flags = permission.getAsJsonObject(part);
                JsonObject values = info.getAsJsonObject(part);
                if (flags == null || values == null) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> flag : flags.entrySet()) {
                    // the sharing screen governs the contact, e-mail, social and job fields, birthplace and address
                    boolean governed = !part.equals("user") || flag.getKey().equals("userBirthplace")
                            || flag.getKey().equals("userCityAddress");
                    if (governed && flag.getValue().getAsInt() != 1) {
                        values.remove(flag.getKey());
                    }
                }
            }
        }
        JsonArray mobiles = new JsonArray();
        target.mobiles.forEach((tag, mobile) -> {
            if (tag != 0) {
                mobiles.add(mobile);
            }
        });
        mobiles.add(target.mobile);
        return backend.json(Backend.object("userNo", target.userNo, "userMobileList", mobiles, "userBaseInfo", info));
    }

    private Backend.Reply suggest(Backend.Request r) {
        Backend.Account account = r.account();
        String content = str(body(r), "content");
        feedback.add(account.userNo + ": " + content);
        backend.log("feedback from " + account.userNo + ": " + content);
        return new Backend.Reply(200, "");
    }

    // ---- heads and pictures

    private byte[] bytes(JsonElement element) {
        return element == null || element.isJsonNull() ? new byte[0] : backend.gson.fromJson(element, byte[].class);
    }

    private Backend.Reply setHead(Backend.Request r, boolean friend) {
        Person p = person(r.account());
        JsonObject photo = body(r).getAsJsonObject("userPhoto");
        String url = store(bytes(photo == null ? null : photo.get("userPhoto")));
        if (friend) {
            p.friendHeadFile = url;
            return etag(new Backend.Reply(200, ""), ++p.friendHeadVersion);
        }
        p.headFile = url;
        return etag(new Backend.Reply(200, ""), ++p.headVersion);
    }

    private JsonObject photo(String url) {
        return url == null ? null : Backend.object("userPhotoUrl", url);
    }

    /** The own head (or the one friends see) with its version; it is sent even when the client names this version. */
    private Backend.Reply head(Backend.Request r, boolean friend) {
        Person p = person(r.account());
        return etag(backend.json(Backend.object("userPhoto", photo(friend ? p.friendHeadFile : p.headFile))),
                friend ? p.friendHeadVersion : p.headVersion);
    }

    private Backend.Reply otherHead(Backend.Request r) {
        r.account();
        Backend.Account target = target(body(r));
        Person p = person(target);
        String url = p.friendHeadFile != null ? p.friendHeadFile : p.headFile;
        return backend.json(Backend.object("userId", Integer.parseInt(target.userNo.replaceAll("\\D", "0")), "userPhoto", photo(url)));
    }

    private Backend.Reply headVersion(Backend.Request r, boolean friend) {
        r.account();
        Person p = person(target(body(r)));
        return backend.json(Backend.object("versionPhoto", String.valueOf(friend ? p.friendHeadVersion : p.headVersion)));
    }

    /** Photos of address-book entries; the address book's version (If-Match / If-None-Match) is handed back as it is. */
    private Backend.Reply bookPhoto(Backend.Request r) {
        Person p = person(r.account());
        String version = r.header("If-None-Match");
        return backend.json(Backend.object("contactsPhotoUrl", p.bookPhotos.get(body(r).get("bookId").getAsInt())))
                .header("ETag", version == null ? "0" : version);
    }

    private Backend.Reply setBookPhoto(Backend.Request r) {
        Person p = person(r.account());
        JsonObject body = body(r);
        p.bookPhotos.put(body.get("bookId").getAsInt(), store(bytes(body.get("contactsPhoto"))));
        String version = r.header("If-Match");
        return new Backend.Reply(200, "").header("ETag", version == null ? "0" : version);
    }

    private JsonArray pictureList(Person p) {
        JsonArray list = new JsonArray();
        p.pictures.values().forEach(pic -> {
            JsonObject entry = pic.deepCopy();
            entry.remove("fileData");
            list.add(entry);
        });
        return list;
    }

    private Backend.Reply picture(Person p, Backend.Request r) {
        JsonObject pic = p.pictures.get(Integer.parseInt(r.query.get("file-id")));
        if (pic == null) {
            throw new Backend.Status(404);
        }
        return etag(backend.json(Backend.object("picture", pic)), p.picVersion);
    }

    private Backend.Reply createPicture(Backend.Request r) {
        Person p = person(r.account());
        JsonObject pic = body(r).getAsJsonObject("picture");
        int id = ids.getAndIncrement();
        pic.addProperty("fileId", id);
        p.pictures.put(id, pic);
        JsonObject answer = pic.deepCopy();
        answer.remove("fileData");
        return etag(backend.json(answer), ++p.picVersion);
    }

    private Backend.Reply deletePicture(Backend.Request r) {
        Person p = person(r.account());
        if (p.pictures.remove(Integer.parseInt(r.query.get("file-id"))) == null) {
            throw new Backend.Status(404);
        }
        return etag(new Backend.Reply(200, ""), ++p.picVersion);
    }

    private Backend.Reply file(Backend.Request r) {
        String name = r.query.containsKey("id") ? r.query.get("id") : r.query.get("file");
        byte[] data = name == null ? null : files.get(name);
        if (data == null) {
            throw new Backend.Status(404);
        }
        Backend.Reply reply = new Backend.Reply(200, "").header("Content-Type", "application/octet-stream");
        reply.data = data;
        return reply;
    }

    // ---- job and study

    private Backend.Reply createJob(Backend.Request r) {
        Person p = person(r.account());
        p.jobs.add(body(r).getAsJsonObject("userJob"));
        return etag(new Backend.Reply(200, ""), ++p.jobVersion);
    }

    private Backend.Reply jobs(Backend.Request r) {
        Person p = person(r.account());
        return etag(backend.json(Backend.object("userJobList", array(p.jobs))), p.jobVersion);
    }

    private static final String[] SCHOOLS = {"primarySchool", "juniorHighSchool", "seniorHighSchool", "secondarySchool", "university"};

    private Backend.Reply setStudy(Backend.Request r) {
        Person p = person(r.account());
        p.study = body(r).getAsJsonObject("userStudyInfo");
        return etag(new Backend.Reply(200, ""), ++p.studyVersion);
    }

    private Backend.Reply study(Backend.Request r) {
        Person p = person(r.account());
        JsonObject study = p.study == null ? new JsonObject() : p.study.deepCopy();
        for (String school : SCHOOLS) {
            if (!study.has(school) || study.get(school).isJsonNull()) {
                study.add(school, new JsonObject());
            }
        }
        return etag(backend.json(Backend.object("userStudyInfo", study)), p.studyVersion);
    }

    // ---- sharing of profile fields

    private static final String[][] FLAGS = {
            {"user", "userName", "userNickName", "userSignature", "userSex", "userBirthday", "userAnimals",
                    "userConstellation", "userLoveStatus", "userBirthplace", "userCity", "userCityAddress"},
            {"contact", "contactWorkMobile", "contactWorkPhone", "contactWorkFax", "contactPersonMobile",
                    "contactPersonPhone", "contactPersonFax", "contactOther"},
            {"email", "emailWork", "emailPerson", "emailOther"},
            {"social", "socialQQ", "socialWeiChat", "socialOther"},
            {"job", "jobCompany", "jobTrade", "jobDepartment", "jobDuty", "jobAddress", "jobMainBusiness",
                    "jobWebSite", "jobCompanyDesc", "jobBeginTime", "jobEndTime", "jobPartJob"},
            {"studying", "studyingUniversity", "studyingCollege", "studyingEducation", "studyingSpecialty",
                    "studyingGrade", "studyingBeginTime", "studyingEndTime"}};

    /** The sharing flags; until the owner sets them, everything is shared. */
    private Backend.Reply permission(Backend.Request r) {
        Person p = person(r.account());
        JsonObject flags = p.permission;
        if (flags == null) {
            flags = new JsonObject();
            for (String[] part : FLAGS) {
                JsonObject o = new JsonObject();
                for (int i = 1; i < part.length; i++) {
                    o.addProperty(part[i], 1);
                }
                flags.add(part[0], o);
            }
        }
        return etag(backend.json(Backend.object("userBaseInfo", flags)), p.permissionVersion);
    }

    private Backend.Reply setPermission(Backend.Request r) {
        Person p = person(r.account());
        JsonObject flags = body(r).getAsJsonObject("userBaseInfo");
        for (String[] part : FLAGS) {
            JsonObject o = flags.has(part[0]) && flags.get(part[0]).isJsonObject() ? flags.getAsJsonObject(part[0]) : new JsonObject();
            for (int i = 1; i < part.length; i++) {
                if (!o.has(part[i])) {
                    o.addProperty(part[i], 0);
                }
            }
            flags.add(part[0], o);
        }
        p.permission = flags;
        return etag(new Backend.Reply(200, ""), ++p.permissionVersion);
    }

    // ---- wallet

    private Person wallet(Backend.Request r) {
        Person p = person(r.account());
        p.wallet = true;
        return p;
    }

    /** The ledger in pages, oldest first (the client walks back from the last page). */
    private Backend.Reply ledger(Backend.Request r) {
        Person p = wallet(r);
        JsonObject body = body(r);
        int size = Math.max(1, body.get("pageSize").getAsInt());
        int pages = Math.max(1, (p.ledger.size() + size - 1) / size);
        int num = Math.min(Math.max(1, body.get("pageNum").getAsInt()), pages);
        List<JsonObject> page = new ArrayList<>(p.ledger.subList(Math.min((num - 1) * size, p.ledger.size()),
                Math.min(num * size, p.ledger.size())));
        return backend.json(Backend.object("pageNum", num, "pageSize", size, "pages", pages,
                "hasPreviousPage", num > 1, "hasNextPage", num < pages, "list", array(page)));
    }

    /** A withdrawal: bank data complete (else 400), amount within the balance (else 409); deducted, payout recorded. */
    private Backend.Reply withdraw(Backend.Request r) {
        Person p = wallet(r);
        JsonObject body = body(r);
        String name = str(body, "username"), card = str(body, "bankCardNo"), bank = str(body, "bankName");
        if (name == null || name.isEmpty() || card == null || card.isEmpty() || bank == null || bank.isEmpty()
                || !body.has("mobile") || body.get("mobile").getAsLong() == 0) {
            return new Backend.Reply(400, "");
        }
        float money = body.get("drawMoney").getAsFloat();
        if (money <= 0 || money > p.balance + 0.001f) {
            return new Backend.Reply(409, "");
        }
        book(p, -money, "提现 " + bank + " " + card, "");
        p.payouts.add(body);
        backend.log("payout of " + money + " to " + bank + " " + card + " (" + name + ")");
        return new Backend.Reply(200, "");
    }

    private Backend.Reply validatePassword(Backend.Request r) {
        r.account();
        JsonObject body = body(r);
        Backend.Account owner = body.has("userMobile") ? backend.accountByMobile(body.get("userMobile").getAsLong()) : null;
        String password = str(body, "password");
        return backend.json(Backend.object("result", owner != null && password != null && owner.passwordMd5.equalsIgnoreCase(password)));
    }

    /** True when today's bonus batch differs from the one this account saw last. */
    private Backend.Reply validateBonus(Backend.Request r) {
        Person p = wallet(r);
        StringBuilder batch = new StringBuilder();
        bonuses.forEach(b -> batch.append(str(b, "token")).append(','));
        boolean changed = !batch.toString().equals(p.seenBatch);
        p.seenBatch = batch.toString();
        return backend.json(Backend.object("result", changed));
    }

    /** Grabs an envelope of today's batch once: a random amount of 0.01-1.00 is credited. */
    private Backend.Reply grab(Backend.Request r) {
        Person p = wallet(r);
        String token = str(body(r), "token");
        JsonObject bonus = bonuses.stream().filter(b -> str(b, "token").equals(token)).findFirst().orElse(null);
        if (bonus == null || !p.grabbed.add(token)) {
            return backend.json(Backend.object("result", false, "grabMoney", 0));
        }
        float money = (1 + (int) (Math.random() * 100)) / 100f;
        book(p, money, str(bonus, "companyName") + " 红包", token);
        return backend.json(Backend.object("result", true, "grabMoney", money));
    }

    // ---- update

    private Backend.Reply version(Backend.Request r) {
        r.account();
        return backend.json(Backend.object("versionCode", versionCode,
                "downloadUrl", apkName == null ? null : backend.url() + Backend.BASE + "/app-download?file=" + apkName));
    }
}
