/*
 * Holds the identity that a saved login is keyed on (type, uid and sign) and passes it between
 * Android components as a Parcelable. Lookups compare tokens by uid and type only, through
 * isSameToken. writeToParcel and CREATOR must keep the same field order.
 */
package com.baidu.platformsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginToken implements Parcelable {
    public int type;
    public String uid;
    public String sign;

    public LoginToken() {
        // uid starts as an empty string, while sign starts as null.
        this.uid = "";
    }

    /**
     * sign is ignored. A null other or a null uid throws inside the try, and that exception is
     * caught and gives false.
     */
    public final boolean isSameToken(LoginToken other) {
        try {
            return this.uid.equals(other.uid) && this.type == other.type;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Token {");
        stringBuilder.append("uid:").append(uid);
        stringBuilder.append(", type:").append(type);
        // A null sign prints as an empty value.
        stringBuilder.append(", sign:").append(sign != null ? sign : "");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(uid);
        out.writeString(sign);
    }

    public static final Creator<LoginToken> CREATOR = new Creator<LoginToken>() {
        @Override
        public LoginToken createFromParcel(Parcel in) {
            // Fields are read back in the order writeToParcel wrote them: type, uid, sign.
            LoginToken token = new LoginToken();
            token.type = in.readInt();
            token.uid = in.readString();
            token.sign = in.readString();
            return token;
        }

        @Override
        public LoginToken[] newArray(int size) {
            return new LoginToken[size];
        }
    };
}
