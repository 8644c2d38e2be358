package com.lzy.okgo.cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Stand-in for OkGo's com.lzy.okgo.cookie.SerializableCookie: an okhttp3 cookie with the host it
 * was received from, written field by field so it can be stored as bytes.
 */
public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    public String host;
    public String name;
    public String domain;
    private transient Cookie cookie;

    public SerializableCookie(String host, Cookie cookie) {
        this.cookie = cookie;
        this.host = host;
        this.name = cookie.name();
        this.domain = cookie.domain();
    }

    public Cookie getCookie() {
        return cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        String cookieDomain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) builder.secure();
        if (in.readBoolean()) builder.httpOnly();
        if (in.readBoolean()) builder.hostOnlyDomain(cookieDomain);
        else builder.domain(cookieDomain);
        if (in.readBoolean()) builder.expiresAt(expiresAt);
        cookie = builder.build();
    }

    /**
     * A write failure throws IllegalStateException here, where OkGo logs it and returns null.
     */
    public static byte[] cookieToBytes(SerializableCookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(cookie);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Unreadable bytes throw IllegalStateException here; OkGo logs the failure and gives null.
     */
    public static SerializableCookie bytesToCookie(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (SerializableCookie) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
