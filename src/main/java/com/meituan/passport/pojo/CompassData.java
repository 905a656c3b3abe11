/*
 * Holds the login configuration answer: a code and a Data carrying a version string, the list of
 * login ways (name plus extra parameter) and the list of help topics (name, title, url). All three
 * nested classes are Parcelable so the configuration can be passed between pages. Each writes its
 * strings in a fixed order that its Parcel constructor reads back in the same order.
 */
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The login configuration ("compass"): code 0 with the configuration's version, the login ways to
 * offer (with their extra parameters) and the help topics of the page.
 */
@Keep
public class CompassData {
    public int code;
    public Data data;

    @Keep
    public static class LoginType implements Parcelable {
        public String name;
        public String extraParam;

        public LoginType() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side alone
         * would swap name and extraParam.
         */
        protected LoginType(Parcel in) {
            name = in.readString();
            extraParam = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(extraParam);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The static CREATOR is what Android looks up to rebuild a LoginType from a Parcel, and
         * Data's list reading depends on it.
         */
        public static final Creator<LoginType> CREATOR = new Creator<LoginType>() {
            @Override
            public LoginType createFromParcel(Parcel in) {
                return new LoginType(in);
            }

            @Override
            public LoginType[] newArray(int size) {
                return new LoginType[size];
            }
        };
    }

    @Keep
    public static class Problem implements Parcelable {
        public String name;
        public String title;
        public String url;

        public Problem() {
        }

        /**
         * Field order must match writeToParcel: name, title, url.
         */
        protected Problem(Parcel in) {
            name = in.readString();
            title = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Problem> CREATOR = new Creator<Problem>() {
            @Override
            public Problem createFromParcel(Parcel in) {
                return new Problem(in);
            }

            @Override
            public Problem[] newArray(int size) {
                return new Problem[size];
            }
        };
    }

    @Keep
    public static class Data implements Parcelable {
        public String version;
        public List<LoginType> loginEntities;
        public List<Problem> problemEntities;

        public Data() {
        }

        /**
         * Reads version, then the two typed lists with their element CREATORs, matching the order
         * of writeToParcel.
         */
        protected Data(Parcel in) {
            version = in.readString();
            loginEntities = in.createTypedArrayList(LoginType.CREATOR);
            problemEntities = in.createTypedArrayList(Problem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(version);
            // A null list is written as an empty one, so after a parcel round trip loginEntities
            // and problemEntities are never null, even if they were before.
            dest.writeTypedList(loginEntities == null ? new ArrayList<LoginType>() : loginEntities);
            dest.writeTypedList(problemEntities == null ? new ArrayList<Problem>() : problemEntities);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Logs only the list sizes, using 0 for a null list; for example, two login ways and
            // no problems give "Data{version=…, loginEntities=2, problemEntities=0}".
            return "Data{version=" + version + ", loginEntities=" + (loginEntities == null ? 0 : loginEntities.size())
                    + ", problemEntities=" + (problemEntities == null ? 0 : problemEntities.size()) + '}';
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
