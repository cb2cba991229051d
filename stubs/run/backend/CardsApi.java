package backend;

import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.BusinessCardPermissionSettingRequest;
import com.gg.framework.api.address.businesscard.permission.CreateUserCardPermissionRequestArgs;
import com.gg.framework.api.address.qrcode.QrCodeRequsetArgs;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's calls of the cards area: each user's business card with its image, who may see it, and its
 * QR code. Also stands in for the card-recognition service (bcr2.intsig.net, reached through the server setting): no
 * served package reads text from a photo, so it reads a vCard from a QR code on the card's picture (zxing core) and
 * answers in that service's JSON; a picture without one is answered as not recognised (status 400).
 */
public class CardsApi {
    /** A user's card as the server keeps it. */
    static class Card {
        final UserCard card = new UserCard();
        /** Set once the owner saved the card (upDate-user-card). */
        boolean saved;
        byte[] photo;
        int version;
        /** Users the owner opened the card to ("1" = open to chosen contacts). */
        final Set<String> openTo = ConcurrentHashMap.newKeySet();
        String qrCode;
        Long qrTime;
        /** Show ("0") or hide ("-1") the card to a group of the owner's address book, by group id. */
        final Map<String, String> groupPermissions = new ConcurrentHashMap<>();
    }

    private static final Map<Backend, CardsApi> APIS = new ConcurrentHashMap<>();
    private final Backend backend;
    /** Cards by their owner's user number. */
    final Map<String, Card> cards = new ConcurrentHashMap<>();

    CardsApi(Backend backend) {
        this.backend = backend;
        APIS.put(backend, this);
        backend.route("POST", "/upDate-user-card", this::updateCard);
        backend.route("GET", "/get-user-card", this::ownCard);
        backend.route("POST", "/get-other-user-card", this::otherCard);
        backend.route("GET", "/card-photo", this::photo);
        backend.route("POST", "/get-user-card-permission", this::mayView);
        backend.route("POST", "/upDate-card-permission", this::setPermission);
        backend.route("POST", "/get-open-user-permission", this::openList);
        backend.route("POST", "/open-user-card-permission", r -> openTo(r, true));
        backend.route("POST", "/close-user-card-permission", r -> openTo(r, false));
        backend.route("POST", "/create-group-user-card-permission", this::groupPermission);
        backend.route("POST", "/get-qrcode", this::qrCode);
        backend.route("POST", "/update-qrcode", this::updateQrCode);
        backend.routeAt("POST", "/BCRService/BCR_VCF2", this::recognise);
    }

    /** This area's calls on a backend (for a run or test that sets up or reads cards). */
    public static CardsApi of(Backend backend) {
        return APIS.get(backend);
    }

    /** A user's card as kept by the server, made (saved, with an image when given) if missing. */
    public UserCard card(String userNo, byte[] photo) {
        Card card = card(backend.accounts.get(userNo));
        card.saved = true;
        if (photo != null) {
            card.photo = photo;
            card.version++;
            card.card.setCardHeaderPhotoUrl(backend.url() + Backend.BASE + "/card-photo?user-no=" + userNo + "&v=" + card.version);
        }
        return card.card;
    }

    /** The QR text kept for a user. */
    public String qrCode(String userNo) {
        Card card = cards.get(userNo);
        return card == null ? null : card.qrCode;
    }

    /** Stores a user's QR text, as update-qrcode does. */
    public void qrCode(String userNo, String text) {
        card(backend.accounts.get(userNo)).qrCode = text;
    }

    Card card(Backend.Account account) {
        Card card = cards.computeIfAbsent(account.userNo, k -> new Card());
        card.card.setUserName(account.userName);
        card.card.setContactPersonMobile(String.valueOf(account.mobile));
        return card;
    }

    private Backend.Reply withCard(Card card) {
        JsonObject answer = new JsonObject();
        answer.add("userCard", backend.gson.toJsonTree(card.card));
        return backend.json(answer).header("ETag", String.valueOf(card.version));
    }

    /** Creates or changes the caller's card: fields sent replace the kept ones, an image sent becomes the card image. */
    private Backend.Reply updateCard(Backend.Request request) {
        Card card = card(request.account());
        UpdateUserCardRequestArgs args = request.json(UpdateUserCardRequestArgs.class);
        synchronized (card) {
            UserCard c = card.card;
            if (args.getWechat() != null) c.setWechat(args.getWechat());
            if (args.getQq() != null) c.setQq(args.getQq());
            if (args.getPlace() != null) c.setPlace(args.getPlace());
            if (args.getKeyword() != null) c.setKeyword(args.getKeyword());
            if (args.getDescription() != null) c.setDescription(args.getDescription());
            if (args.getCompanySite() != null) c.setCompanySite(args.getCompanySite());
            if (args.getCompanyBusiness() != null) c.setCompanyBusiness(args.getCompanyBusiness());
            if (args.getMobile2() != null) c.setMobile2(args.getMobile2());
            if (args.getTelephone2() != null) c.setTelephone2(args.getTelephone2());
            if (args.getEmailPerson() != null) c.setEmailPerson(args.getEmailPerson());
            if (args.getJobCompany() != null) c.setJobCompany(args.getJobCompany());
            if (args.getJobDuty() != null) c.setJobDuty(args.getJobDuty());
            if (args.getContactWorkPhone() != null) c.setContactWorkPhone(args.getContactWorkPhone());
            if (args.getContactWorkFax() != null) c.setContactWorkFax(args.getContactWorkFax());
            if (args.getJobAddress() != null) c.setJobAddress(args.getJobAddress());
            if (args.getJobCompanyDesc() != null) c.setJobCompanyDesc(args.getJobCompanyDesc());
            if (args.getCardPermission() != null) c.setCardPermission(args.getCardPermission());
            card.version++;
            if (args.getCardHeaderPhoto() != null && args.getCardHeaderPhoto().length > 0) {
                card.photo = args.getCardHeaderPhoto();
                c.setCardHeaderPhotoUrl(backend.url() + Backend.BASE + "/card-photo?user-no=" + request.account().userNo
                        + "&v=" + card.version);
            }
            if (c.getRecordCreateTime() == null) {
                c.setRecordCreateTime(new java.util.Date());
            }
            card.saved = true;
        }
        return new Backend.Reply(200, "").header("ETag", String.valueOf(card.version));
    }

    /** The caller's own card (an empty one before the first save). */
    private Backend.Reply ownCard(Backend.Request request) {
        return withCard(card(request.account()));
    }

    /** Whether the owner's card may be seen by the viewer: not closed, and when open to chosen contacts, chosen. */
    boolean visible(String owner, String viewer) {
        Card card = cards.get(owner);
        if (card == null || !card.saved) {
            return false;
        }
        String permission = card.card.getCardPermission();
        return owner.equals(viewer) || !"-1".equals(permission) && (!"1".equals(permission) || card.openTo.contains(viewer));
    }

    /** Another user's card, when it exists and its owner lets the caller see it; else 404. */
    private Backend.Reply otherCard(Backend.Request request) {
        String viewer = request.account().userNo;
        String owner = request.json(GetOtherUserCardResponseArgs.class).getUserNo();
        Backend.Account account = owner == null ? null : backend.accounts.get(owner);
        if (account == null || !visible(owner, viewer)) {
            return new Backend.Reply(404, "");
        }
        return withCard(card(account));
    }

    /** The card image, fetched without log-in (Glide). */
    private Backend.Reply photo(Backend.Request request) {
        Card card = cards.get(String.valueOf(request.query.get("user-no")));
        if (card == null || card.photo == null) {
            return new Backend.Reply(404, "");
        }
        Backend.Reply reply = new Backend.Reply(200, "").header("Content-Type", "image/jpeg");
        reply.data = card.photo;
        return reply;
    }

    /**
     * Whether the viewer may see the owner's card: {sourceUserNo: owner, targetUserNo: viewer} answered with status;
     * the group form {userNo: owner} (viewer = caller) with the owner's permission when the caller may see it.
     */
    private Backend.Reply mayView(Backend.Request request) {
        String caller = request.account().userNo;
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String owner = body.has("sourceUserNo") ? body.get("sourceUserNo").getAsString()
                : body.has("userNo") ? body.get("userNo").getAsString() : null;
        String viewer = body.has("targetUserNo") ? body.get("targetUserNo").getAsString() : caller;
        boolean visible = owner != null && visible(owner, viewer);
        Card card = owner == null ? null : cards.get(owner);
        return backend.json(Backend.object("status", visible,
                "permission", visible && card != null ? card.card.getCardPermission() : null));
    }

    private Backend.Reply setPermission(Backend.Request request) {
        Card card = card(request.account());
        card.card.setCardPermission(request.json(BusinessCardPermissionSettingRequest.class).getCardPermission());
        return new Backend.Reply(200, "");
    }

    /** The users the caller opened the card to; 404 while the caller has saved no card. */
    private Backend.Reply openList(Backend.Request request) {
        Card card = cards.get(request.account().userNo);
        if (card == null || !card.saved) {
            return new Backend.Reply(404, "");
        }
        JsonArray list = new JsonArray();
        for (String userNo : card.openTo) {
            Backend.Account account = backend.accounts.get(userNo);
            list.add(Backend.object("userNo", userNo, "userMobile", account == null ? null : String.valueOf(account.mobile)));
        }
        return new Backend.Reply(200, list.toString());
    }

    /** The users the owner opened the card to (for tests). */
    public Set<String> openTo(String owner) {
        Card card = cards.get(owner);
        return card == null ? Set.of() : card.openTo;
    }

    private Backend.Reply openTo(Backend.Request request, boolean open) {
        Card card = card(request.account());
        String target = request.json(CreateUserCardPermissionRequestArgs.class).getTargetUserNo();
        if (target == null || !backend.accounts.containsKey(target)) {
            return new Backend.Reply(404, "");
        }
        if (open) {
            card.openTo.add(target);
        } else {
            card.openTo.remove(target);
        }
        return new Backend.Reply(200, "");
    }

    /** The owner's card shown ("0") or hidden ("-1") to a group of the owner's book, null unset (for tests). */
    public String groupPermissionOf(String owner, String groupId) {
        Card card = cards.get(owner);
        return card == null ? null : card.groupPermissions.get(groupId);
    }

    /** Shows or hides the caller's card to one group of the caller's address book. */
    private Backend.Reply groupPermission(Backend.Request request) {
        Card card = card(request.account());
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        if (!body.has("groupId") || !body.has("permission")) {
            return new Backend.Reply(400, "");
        }
        card.groupPermissions.put(body.get("groupId").getAsString(), body.get("permission").getAsString());
        return new Backend.Reply(200, "");
    }

    /** The caller's QR text (qrCode absent until one was stored). */
    private Backend.Reply qrCode(Backend.Request request) {
        Backend.Account account = request.account();
        Card card = card(account);
        QrCodeRequsetArgs args = new QrCodeRequsetArgs();
        args.setQrCode(card.qrCode);
        args.setTimestamp(card.qrTime);
        args.setUserNo(account.userNo);
        return backend.json(args);
    }

    private Backend.Reply updateQrCode(Backend.Request request) {
        Card card = card(request.account());
        QrCodeRequsetArgs args = request.json(QrCodeRequsetArgs.class);
        if (args.getQrCode() == null || args.getQrCode().isEmpty()) {
            return new Backend.Reply(400, "");
        }
        card.qrCode = args.getQrCode();
        card.qrTime = args.getTimestamp();
        return new Backend.Reply(200, "");
    }

    /** Card recognition: the vCard of a QR code on the posted picture (multipart part "file") as the service's JSON. */
    private Backend.Reply recognise(Backend.Request request) throws Exception {
        byte[] picture = filePart(request);
        String text = picture == null ? null : readQrCode(picture);
        if (text == null || !text.startsWith("BEGIN:VCARD")) {
            backend.log("card not recognised");
            return new Backend.Reply(400, "");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rotation_angle", "0");
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] name = line.substring(0, colon).split(";");
            String key = name[0].toUpperCase();
            String value = line.substring(colon + 1).trim();
            if (value.isEmpty() || value.equals("null")) {
                continue;
            }
            switch (key) {
                case "FN":
                    add(answer, "formatted_name", new com.google.gson.JsonPrimitive(value));
                    break;
                case "TITLE":
                    add(answer, "title", new com.google.gson.JsonPrimitive(value));
                    break;
                case "EMAIL":
                    add(answer, "email", new com.google.gson.JsonPrimitive(value));
                    break;
                case "ORG":
                    add(answer, "organization", Backend.object("name", value.split(";")[0]));
                    break;
                case "ADR":
                    String[] parts = value.split(";", -1);
                    add(answer, "address", Backend.object("street", parts.length > 2 ? parts[2] : value));
                    break;
                case "TEL":
                    JsonArray types = new JsonArray();
                    for (String t : Arrays.copyOfRange(name, 1, name.length)) {
                        String type = t.replaceFirst("(?i)^TYPE=", "").toLowerCase();
                        types.add("fax".equals(type) ? "facsimile" : type);
                    }
                    JsonObject tel = Backend.object("number", value);
                    tel.add("type", types);
                    add(answer, "telephone", tel);
                    break;
                default:
                    break;
            }
        }
        return new Backend.Reply(200, answer.toString());
    }

    private static void add(JsonObject answer, String field, JsonElement item) {
        if (!answer.has(field)) {
            answer.add(field, new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.add("item", item);
        answer.getAsJsonArray(field).add(entry);
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(Backend.Request request) {
        String type = request.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.bytes;
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = new String(boundary, StandardCharsets.ISO_8859_1);
        int start = 0;
        while ((start = latin.indexOf(delimiter, start)) >= 0) {
            int headersEnd = latin.indexOf("\r\n\r\n", start);
            if (headersEnd < 0) {
                return null;
            }
            String headers = latin.substring(start, headersEnd);
            int end = latin.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (end < 0) {
                return null;
            }
            if (headers.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, end);
            }
            start = end + 2;
        }
        return null;
    }

    /** The text of a QR code in the picture, null when there is none. */
    static String readQrCode(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
