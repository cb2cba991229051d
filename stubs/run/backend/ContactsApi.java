package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's calls of the contacts area: each account's cloud address book (books with their five parts
 * user, contact, email, social and job, kept as the app sent them) and its contact groups, each with a version the
 * app reads from the ETag header.
 */
public class ContactsApi {
    private static final Map<Backend, ContactsApi> BY_BACKEND = new ConcurrentHashMap<>();
    private static final String[] PARTS = {"user", "contact", "email", "social", "job"};

    /** One account's address book and groups. */
    public static class AddressBook {
        public final List<JsonObject> books = new ArrayList<>();
        public final Map<Integer, String> groups = new ConcurrentHashMap<>();
        int version;
        int groupVersion;
    }

    private final Backend backend;
    private final Map<String, AddressBook> books = new ConcurrentHashMap<>();
    private int nextId = 1;

    ContactsApi(Backend backend) {
        this.backend = backend;
        BY_BACKEND.put(backend, this);
        backend.route("POST", "/batch-import-book", this::batchImport);
        backend.route("GET", "/book-list", this::bookList);
        backend.route("POST", "/create-book", this::createBook);
        backend.route("POST", "/upDate-book", this::updateBook);
        backend.route("DELETE", "/book", this::deleteBook);
        backend.route("POST", "/create-group", this::createGroup);
        backend.route("DELETE", "/group", this::deleteGroup);
    }

    /** This area's state of a backend (for tests that set it up directly). */
    public static ContactsApi of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    public AddressBook bookOf(String userNo) {
        return books.computeIfAbsent(userNo, k -> new AddressBook());
    }

    /** A book in the account's cloud address book, as the app would upload it. */
    public synchronized JsonObject addBook(String userNo, String name, String phone) {
        JsonObject book = new JsonObject();
        book.add("user", Backend.object("userComment", name));
        book.add("contact", Backend.object("contactPersonPhone", phone));
        return store(bookOf(userNo), book);
    }

    public synchronized JsonObject book(String userNo, String phone) {
        for (JsonObject book : bookOf(userNo).books) {
            if (phone.equals(phone(book))) {
                return book;
            }
        }
        return null;
    }

    /** The accounts whose cloud book holds this phone. */
    public synchronized List<String> holdersOf(String phone) {
        List<String> holders = new ArrayList<>();
        for (String userNo : books.keySet()) {
            if (book(userNo, phone) != null) {
                holders.add(userNo);
            }
        }
        return holders;
    }

    /** The phones in an account's cloud book. */
    public synchronized List<String> phonesOf(String userNo) {
        List<String> phones = new ArrayList<>();
        for (JsonObject book : bookOf(userNo).books) {
            if (phone(book) != null) {
                phones.add(phone(book));
            }
        }
        return phones;
    }

    private static String phone(JsonObject book) {
        JsonElement phone = book.getAsJsonObject("contact").get("contactPersonPhone");
        return phone == null || phone.isJsonNull() ? null : phone.getAsString();
    }

    /** Stores a new book with its ids and every part present (the app reads each part of each book it gets). */
    private JsonObject store(AddressBook book, JsonObject sent) {
        JsonObject stored = sent.deepCopy();
        for (String part : PARTS) {
            if (!stored.has(part) || !stored.get(part).isJsonObject()) {
                stored.add(part, new JsonObject());
            }
        }
        if (phone(stored) == null) {
            stored.getAsJsonObject("contact").addProperty("contactPersonPhone", "");
        }
        stored.addProperty("bookId", nextId++);
        stored.addProperty("bookUserId", stored.get("bookId").getAsInt());
        if (!stored.has("groupId")) {
            stored.addProperty("groupId", 0);
        }
        book.books.add(stored);
        book.version++;
        return stored;
    }

    private Backend.Reply withVersion(Backend.Reply reply, AddressBook book) {
        return reply.header("ETag", String.valueOf(book.version));
    }

    /** The phone book uploaded: each number not yet in the cloud book becomes a book of its own. */
    private synchronized Backend.Reply batchImport(Backend.Request request) {
        AddressBook book = bookOf(request.account().userNo);
        JsonArray list = request.json(JsonObject.class).getAsJsonArray("batchImportBookList");
        for (JsonElement item : list == null ? new JsonArray() : list) {
            JsonObject sent = item.getAsJsonObject().getAsJsonObject("book");
            if (sent != null && sent.has("contact") && (phone(sent) == null || book(request.account().userNo, phone(sent)) == null)) {
                store(book, sent);
            }
        }
        book.version++;
        return withVersion(new Backend.Reply(200, "{}"), book);
    }

    private synchronized Backend.Reply bookList(Backend.Request request) {
        AddressBook book = bookOf(request.account().userNo);
        JsonArray list = new JsonArray();
        book.books.forEach(list::add);
        return withVersion(backend.json(Backend.object("bookList", list)), book);
    }

    private synchronized Backend.Reply createBook(Backend.Request request) {
        String userNo = request.account().userNo;
        AddressBook book = bookOf(userNo);
        JsonObject sent = request.json(JsonObject.class).getAsJsonObject("book");
        // no book, or one whose number the address book already holds
        if (sent == null || sent.has("contact") && phone(sent) != null && book(userNo, phone(sent)) != null) {
            return new Backend.Reply(400, "");
        }
        return withVersion(backend.json(Backend.object("book", store(book, sent))), book);
    }

    /** A book changed: found by its id, else by its phone (a book just created is sent on with id 0); absent fields stay. */
    private synchronized Backend.Reply updateBook(Backend.Request request) {
        String userNo = request.account().userNo;
        AddressBook book = bookOf(userNo);
        JsonObject sent = request.json(JsonObject.class).getAsJsonObject("book");
        JsonObject stored = null;
        int id = sent != null && sent.has("bookId") ? sent.get("bookId").getAsInt() : 0;
        for (JsonObject b : book.books) {
            if (id != 0 && b.get("bookId").getAsInt() == id) {
                stored = b;
            }
        }
        if (stored == null && sent != null && sent.has("contact") && phone(sent) != null) {
            stored = book(userNo, phone(sent));
        }
        if (stored == null) {
            return new Backend.Reply(404, "");
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (field.getKey().equals("bookId") || field.getKey().equals("bookUserId")) {
                continue;
            }
            if (field.getValue().isJsonObject() && stored.has(field.getKey())) {
                for (Map.Entry<String, JsonElement> inner : field.getValue().getAsJsonObject().entrySet()) {
                    stored.getAsJsonObject(field.getKey()).add(inner.getKey(), inner.getValue());
                }
            } else {
                stored.add(field.getKey(), field.getValue());
            }
        }
        book.version++;
        return withVersion(new Backend.Reply(200, "{}"), book);
    }

    private synchronized Backend.Reply deleteBook(Backend.Request request) {
        AddressBook book = bookOf(request.account().userNo);
        String id = request.query.get("book-id");
        boolean removed = book.books.removeIf(b -> b.get("bookId").getAsString().equals(id));
        if (!removed) {
            return new Backend.Reply(404, "");
        }
        book.version++;
        return withVersion(new Backend.Reply(200, ""), book);
    }

    private synchronized Backend.Reply createGroup(Backend.Request request) {
        AddressBook book = bookOf(request.account().userNo);
        JsonObject group = request.json(JsonObject.class).getAsJsonObject("group");
        if (group == null || !group.has("groupName")) {
            return new Backend.Reply(400, "");
        }
        int id = nextId++;
        book.groups.put(id, group.get("groupName").getAsString());
        book.groupVersion++;
        return backend.json(Backend.object("group", Backend.object("groupId", id, "groupName", book.groups.get(id))))
                .header("Etag", String.valueOf(book.groupVersion));
    }

    /** A group deleted: its books keep their group until the app sends them on without it, as it does. */
    private synchronized Backend.Reply deleteGroup(Backend.Request request) {
        AddressBook book = bookOf(request.account().userNo);
        String id = request.query.get("group-id");
        if (id == null || !id.matches("\\d+") || book.groups.remove(Integer.parseInt(id)) == null) {
            return new Backend.Reply(404, "");
        }
        book.groupVersion++;
        return new Backend.Reply(200, "").header("Etag", String.valueOf(book.groupVersion));
    }
}
