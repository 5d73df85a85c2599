/*
 * Models a paged reply that lists users: an outer envelope carries code and msg next to a Data
 * object, Data carries page, totalPage and the list, and each UserList entry holds one user's
 * profile. Every scalar value, counts, coordinates and flags included, is a String stored by its
 * setter with no parsing or checks, so callers convert and validate. Data is an inner class of the
 * envelope and UserList an inner class of Data, so building them by hand needs the enclosing
 * instance, as in bean.new Data() and then data.new UserList().
 */
package com.dorsator.cxy.domain;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a new instance has code, data and msg all null
 * until they are set.
 */
public class FindLovelyUserBean {

    /**
     * Status of the reply as text; no method here tests it, unlike MyInfoBean.fromReply, which
     * keeps a reply only when its code equals "200".
     */
    private String code;
    /**
     * Null until setData runs; getData then returns the same object that was passed in, so changes
     * made to it afterwards are visible through the bean.
     */
    private Data data;
    /**
     * Message text that travels with code, stored unchanged.
     */
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Non-static, so each Data holds a hidden reference to the FindLovelyUserBean it was created
     * through, and a plain new Data() compiles only inside an instance of the envelope.
     */
    public class Data {
        /**
         * page and totalPage are Strings, so numeric use needs Integer.parseInt first, which
         * throws NumberFormatException on null, empty or non-digit text.
         */
        private String page;
        private String totalPage;
        /**
         * A null list and an empty list are different states here, so a loop over getList() needs
         * a null check first.
         */
        private List<UserList> list;

        /**
         * Keeps the caller's list object, not a copy, so adding entries to that list later also
         * changes what getList returns.
         */
        public void setList(List<UserList> list) {
            this.list = list;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }

        public List<UserList> getList() {
            return list;
        }

        public String getPage() {
            return page;
        }

        /**
         * Comparing the text directly gives the wrong order: with page "2" and totalPage "10",
         * "2".compareTo("10") is positive even though 2 < 10 numerically.
         */
        public String getTotalPage() {
            return totalPage;
        }

        /**
         * Also non-static and nested in Data, so a UserList instance needs a Data instance, as in
         * data.new UserList(). It defines no equals, hashCode or toString, so two entries with
         * equal fields are still unequal under equals, which falls back to identity.
         */
        public class UserList {

            /**
             * Each profile field starts null and changes only through its own setter; none is
             * derived from another.
             */
            private String address;
            /**
             * Held as text, so an age such as "25" must be parsed before arithmetic, and sorting
             * entries by this String puts "100" before "25".
             */
            private String age;
            private String area;
            private String birthday;
            private String bloodtype;
            private String bodytype;
            private String children;
            private String city;
            private String clicks;
            private String constellation;
            private String content;
            private String county;
            /**
             * Text, not a number: Double.parseDouble("1.5") gives 1.5, but an empty value makes
             * parseDouble throw NumberFormatException and a null value makes it throw
             * NullPointerException.
             */
            private String distance;
            private String educational;
            private String email;
            private String exp;
            private String faith;
            private String gender;
            /**
             * Kept as text, so "01" and "1" are different values under equals.
             */
            private String group_id;
            private String height;
            private String housing;
            /**
             * Compare ids with equals, not ==, because two equal String ids can be different
             * objects.
             */
            private String id;
            private String image;
            /**
             * img_height and img_weight are separate fields with separate setters, and setting one
             * leaves the other untouched.
             */
            private String img_height;
            private String img_weight;
            private String inshop;
            /**
             * The is_ fields and isvip are Strings, not booleans, so a test must compare against
             * the exact text the data carries; Boolean.parseBoolean returns true only for "true"
             * in any case and false for everything else.
             */
            private String is_choose;
            private String is_gzz;
            private String is_hobby;
            private String is_hyz;
            private String is_index;
            private String is_job;
            private String is_life;
            private String is_marry;
            private String is_sfz;
            private String is_top;
            private String is_vshop;
            private String is_xlz;
            private String is_zl;
            private String isvip;
            /**
             * lastLoginTime, last_login_time and last_login_time_str are three independent fields;
             * nothing here keeps them in step, so each must be set on its own.
             */
            private String lastLoginTime;
            private String last_login_time;
            private String last_login_time_str;
            private String last_session;
            /**
             * lat and lng are text, so turning them into a coordinate pair takes two parses, and
             * either one can fail on its own.
             */
            private String lat;
            private String likes;
            private String lng;
            private String lunar;
            private String marriage;
            /**
             * mobile, phone and qq stay as text, which keeps the leading zeros and plus signs that
             * a numeric type would drop.
             */
            private String mobile;
            /**
             * Stored as text exactly as set; no rounding or currency handling happens here.
             */
            private String money;
            private String monthly;
            private String nation;
            private String phone;
            private String photo;
            private String photo_verify;
            private String points;
            private String province;
            private String qq;
            private String reg_step;
            private String school;
            private String score;
            private String sign_day;
            private String sign_time;
            private String signature;
            private String status;
            /**
             * A single String; if it carries several tags, splitting them is left to the caller.
             */
            private String tags;
            private String time;
            private String true_name;
            private String username;
            private String weight;
            /**
             * Being a String, a zip code such as "01234" keeps its leading zero.
             */
            private String zipcode;

            /**
             * Setters store the argument as given, including null or untrimmed text, and return
             * void, so calls cannot be chained.
             */
            public void setAddress(String address) {
                this.address = address;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setBloodtype(String bloodtype) {
                this.bloodtype = bloodtype;
            }

            public void setBodytype(String bodytype) {
                this.bodytype = bodytype;
            }

            public void setChildren(String children) {
                this.children = children;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setClicks(String clicks) {
                this.clicks = clicks;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public void setEducational(String educational) {
                this.educational = educational;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setExp(String exp) {
                this.exp = exp;
            }

            public void setFaith(String faith) {
                this.faith = faith;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setHousing(String housing) {
                this.housing = housing;
            }

            /**
             * Replaces the id outright; no other field changes with it.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setImg_height(String img_height) {
                this.img_height = img_height;
            }

            public void setImg_weight(String img_weight) {
                this.img_weight = img_weight;
            }

            public void setInshop(String inshop) {
                this.inshop = inshop;
            }

            public void setIs_choose(String is_choose) {
                this.is_choose = is_choose;
            }

            public void setIs_gzz(String is_gzz) {
                this.is_gzz = is_gzz;
            }

            public void setIs_hobby(String is_hobby) {
                this.is_hobby = is_hobby;
            }

            public void setIs_hyz(String is_hyz) {
                this.is_hyz = is_hyz;
            }

            public void setIs_index(String is_index) {
                this.is_index = is_index;
            }

            public void setIs_job(String is_job) {
                this.is_job = is_job;
            }

            public void setIs_life(String is_life) {
                this.is_life = is_life;
            }

            public void setIs_marry(String is_marry) {
                this.is_marry = is_marry;
            }

            public void setIs_sfz(String is_sfz) {
                this.is_sfz = is_sfz;
            }

            public void setIs_top(String is_top) {
                this.is_top = is_top;
            }

            public void setIs_vshop(String is_vshop) {
                this.is_vshop = is_vshop;
            }

            public void setIs_xlz(String is_xlz) {
                this.is_xlz = is_xlz;
            }

            public void setIs_zl(String is_zl) {
                this.is_zl = is_zl;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            /**
             * Writes only the camel-case field; last_login_time and last_login_time_str keep their
             * old values.
             */
            public void setLastLoginTime(String lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public void setLast_login_time(String last_login_time) {
                this.last_login_time = last_login_time;
            }

            public void setLast_login_time_str(String last_login_time_str) {
                this.last_login_time_str = last_login_time_str;
            }

            public void setLast_session(String last_session) {
                this.last_session = last_session;
            }

            /**
             * Accepts any text, including values that would not parse as a number.
             */
            public void setLat(String lat) {
                this.lat = lat;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public void setLunar(String lunar) {
                this.lunar = lunar;
            }

            public void setMarriage(String marriage) {
                this.marriage = marriage;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setMonthly(String monthly) {
                this.monthly = monthly;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setPhoto_verify(String photo_verify) {
                this.photo_verify = photo_verify;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public void setReg_step(String reg_step) {
                this.reg_step = reg_step;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setSign_day(String sign_day) {
                this.sign_day = sign_day;
            }

            public void setSign_time(String sign_time) {
                this.sign_time = sign_time;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            /**
             * Username is stored independently of true_name; setting one never fills the other.
             */
            public void setUsername(String username) {
                this.username = username;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setZipcode(String zipcode) {
                this.zipcode = zipcode;
            }

            /**
             * Getters return the stored reference with no formatting, so null comes back for any
             * field that was never set.
             */
            public String getAddress() {
                return address;
            }

            public String getAge() {
                return age;
            }

            public String getArea() {
                return area;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getBloodtype() {
                return bloodtype;
            }

            public String getBodytype() {
                return bodytype;
            }

            public String getChildren() {
                return children;
            }

            public String getCity() {
                return city;
            }

            public String getClicks() {
                return clicks;
            }

            public String getConstellation() {
                return constellation;
            }

            public String getContent() {
                return content;
            }

            public String getCounty() {
                return county;
            }

            public String getDistance() {
                return distance;
            }

            public String getEducational() {
                return educational;
            }

            public String getEmail() {
                return email;
            }

            public String getExp() {
                return exp;
            }

            public String getFaith() {
                return faith;
            }

            public String getGender() {
                return gender;
            }

            public String getGroup_id() {
                return group_id;
            }

            public String getHeight() {
                return height;
            }

            public String getHousing() {
                return housing;
            }

            /**
             * Returns the id as text, so callers that need a number parse it themselves.
             */
            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getImg_height() {
                return img_height;
            }

            public String getImg_weight() {
                return img_weight;
            }

            public String getInshop() {
                return inshop;
            }

            public String getIs_choose() {
                return is_choose;
            }

            public String getIs_gzz() {
                return is_gzz;
            }

            public String getIs_hobby() {
                return is_hobby;
            }

            public String getIs_hyz() {
                return is_hyz;
            }

            public String getIs_index() {
                return is_index;
            }

            public String getIs_job() {
                return is_job;
            }

            public String getIs_life() {
                return is_life;
            }

            public String getIs_marry() {
                return is_marry;
            }

            public String getIs_sfz() {
                return is_sfz;
            }

            public String getIs_top() {
                return is_top;
            }

            public String getIs_vshop() {
                return is_vshop;
            }

            public String getIs_xlz() {
                return is_xlz;
            }

            public String getIs_zl() {
                return is_zl;
            }

            public String getIsvip() {
                return isvip;
            }

            /**
             * Reads only the camel-case field; getLast_login_time and getLast_login_time_str read
             * the other two.
             */
            public String getLastLoginTime() {
                return lastLoginTime;
            }

            public String getLast_login_time() {
                return last_login_time;
            }

            public String getLast_login_time_str() {
                return last_login_time_str;
            }

            public String getLast_session() {
                return last_session;
            }

            /**
             * Returns the raw text, so a caller building a coordinate pairs it with getLng and
             * parses both.
             */
            public String getLat() {
                return lat;
            }

            public String getLikes() {
                return likes;
            }

            public String getLng() {
                return lng;
            }

            public String getLunar() {
                return lunar;
            }

            public String getMarriage() {
                return marriage;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMoney() {
                return money;
            }

            public String getMonthly() {
                return monthly;
            }

            public String getNation() {
                return nation;
            }

            public String getPhone() {
                return phone;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPhoto_verify() {
                return photo_verify;
            }

            public String getPoints() {
                return points;
            }

            public String getProvince() {
                return province;
            }

            public String getQq() {
                return qq;
            }

            public String getReg_step() {
                return reg_step;
            }

            public String getSchool() {
                return school;
            }

            public String getScore() {
                return score;
            }

            public String getSign_day() {
                return sign_day;
            }

            public String getSign_time() {
                return sign_time;
            }

            public String getSignature() {
                return signature;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Returns the whole tag text as one String, unsplit.
             */
            public String getTags() {
                return tags;
            }

            public String getTime() {
                return time;
            }

            public String getTrue_name() {
                return true_name;
            }

            public String getUsername() {
                return username;
            }

            public String getWeight() {
                return weight;
            }

            /**
             * Last getter; like the others it returns null until setZipcode has run.
             */
            public String getZipcode() {
                return zipcode;
            }
        }

    }
}
