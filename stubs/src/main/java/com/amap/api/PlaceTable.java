// Stand-in for AMap's SDK: the place data that AMap's servers hold, cut down to a few dozen
// places in three cities. Location addresses, reverse geocoding and POI search answer from it.
package com.amap.api;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
    /** Beyond this many metres from every place a point lies outside the table's cities. */
    public static final double AREA_RANGE = 30000;

    public static final class Place {
        public final String name, province, city, district, adcode, street, number;
        public final double lat, lng;

        Place(String province, String city, String name, String street, String number,
              String district, String adcode, double lat, double lng) {
            this.province = province;
            this.city = city;
            this.name = name;
            this.street = street;
            this.number = number;
            this.district = district;
            this.adcode = adcode;
            this.lat = lat;
            this.lng = lng;
        }

        public String address() {
            return street + number;
        }

        /** Province, city and district as AMap writes them; a municipality is named once. */
        public String area() {
            return (province.equals(city) ? "" : province) + city + district;
        }

        public double distanceTo(double lat, double lng) {
            return distance(this.lat, this.lng, lat, lng);
        }
    }

    private static Place hf(String name, String street, String number, String district, String adcode, double lat, double lng) {
        return new Place("安徽省", "合肥市", name, street, number, district, adcode, lat, lng);
    }

    private static Place nj(String name, String street, String number, String district, String adcode, double lat, double lng) {
        return new Place("江苏省", "南京市", name, street, number, district, adcode, lat, lng);
    }

    private static Place sh(String name, String street, String number, String district, String adcode, double lat, double lng) {
        return new Place("上海市", "上海市", name, street, number, district, adcode, lat, lng);
    }

    public static final Place[] PLACES = {
            hf("合肥南站", "龙川路", "", "包河区", "340111", 31.7979, 117.2900),
            hf("合肥站", "站前路", "1号", "瑶海区", "340102", 31.8834, 117.3095),
            hf("合肥新桥国际机场", "机场路", "", "蜀山区", "340104", 31.9893, 116.9742),
            hf("合肥市人民政府", "东流路", "100号", "蜀山区", "340104", 31.8206, 117.2272),
            hf("天鹅湖", "潜山路", "", "蜀山区", "340104", 31.8160, 117.2300),
            hf("合肥大剧院", "东流路", "", "蜀山区", "340104", 31.8187, 117.2345),
            hf("安徽大学(磬苑校区)", "九龙路", "111号", "蜀山区", "340104", 31.7690, 117.1846),
            hf("中国科学技术大学(东校区)", "金寨路", "96号", "包河区", "340111", 31.8393, 117.2657),
            hf("合肥工业大学(屯溪路校区)", "屯溪路", "193号", "包河区", "340111", 31.8465, 117.2980),
            hf("安徽省立医院", "庐江路", "17号", "庐阳区", "340103", 31.8613, 117.2827),
            hf("淮河路步行街", "淮河路", "", "庐阳区", "340103", 31.8690, 117.2960),
            hf("逍遥津公园", "寿春路", "", "庐阳区", "340103", 31.8730, 117.2983),
            hf("合肥万达广场(包河)", "马鞍山路", "130号", "包河区", "340111", 31.8343, 117.3168),
            hf("滨湖国际会展中心", "锦绣大道", "", "包河区", "340111", 31.7368, 117.2965),
            hf("瑶海万达广场", "长江东路", "1088号", "瑶海区", "340102", 31.8712, 117.3380),
            nj("南京南站", "玉兰路", "98号", "雨花台区", "320114", 31.9682, 118.7979),
            nj("南京站", "龙蟠路", "111号", "玄武区", "320102", 32.0878, 118.7971),
            nj("新街口", "中山路", "", "秦淮区", "320104", 32.0418, 118.7842),
            nj("夫子庙", "贡院西街", "", "秦淮区", "320104", 32.0207, 118.7887),
            nj("中山陵", "石象路", "7号", "玄武区", "320102", 32.0637, 118.8481),
            nj("南京大学(鼓楼校区)", "汉口路", "22号", "鼓楼区", "320106", 32.0565, 118.7795),
            nj("南京博物院", "中山东路", "321号", "玄武区", "320102", 32.0411, 118.8239),
            nj("玄武湖公园", "玄武巷", "1号", "玄武区", "320102", 32.0727, 118.7936),
            nj("河西万达广场", "江东中路", "98号", "建邺区", "320105", 32.0040, 118.7302),
            nj("南京禄口国际机场", "机场路", "", "江宁区", "320115", 31.7352, 118.8661),
            sh("上海虹桥站", "申贵路", "1500号", "闵行区", "310112", 31.1947, 121.3207),
            sh("上海站", "秣陵路", "303号", "静安区", "310106", 31.2500, 121.4560),
            sh("人民广场", "人民大道", "", "黄浦区", "310101", 31.2317, 121.4753),
            sh("外滩", "中山东一路", "", "黄浦区", "310101", 31.2400, 121.4906),
            sh("东方明珠", "世纪大道", "1号", "浦东新区", "310115", 31.2397, 121.4998),
            sh("静安寺", "南京西路", "1686号", "静安区", "310106", 31.2234, 121.4458),
            sh("徐家汇", "虹桥路", "1号", "徐汇区", "310104", 31.1951, 121.4375),
            sh("上海交通大学(徐汇校区)", "华山路", "1954号", "徐汇区", "310104", 31.2010, 121.4367),
            sh("上海浦东国际机场", "迎宾大道", "", "浦东新区", "310115", 31.1443, 121.8083),
    };

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * AMap's reverse geocoding resolves any point, but here the answer is always one of the
     * table's places, however far away. PLACES is not empty, so this never returns null. Callers
     * compare the distance with AREA_RANGE themselves.
     */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : PLACES) {
            if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) best = p;
        }
        return best;
    }

    /**
     * Places matching a keyword: a keyword naming the place (as a formatted address does) first,
     * then names containing it, then full addresses containing it; places in the given city
     * (name or adcode prefix) come before the rest.
     */
    public static List<Place> search(String keyword, String city) {
        // Unlike AMap's POI search, matching here is plain substring tests over the fixed table. A
        // keyword found in no name or address gives an empty list. An empty keyword lists every
        // place at rank 1, because every name contains the empty string.
        String k = keyword == null ? "" : keyword.trim();
        List<Place> out = new ArrayList<>();
        for (int pass = 0; pass < 6; pass++) {
            boolean inCityPass = pass < 3;
            for (Place p : PLACES) {
                boolean inCity = city != null && !city.isEmpty()
                        && (p.city.startsWith(city) || city.startsWith(p.city) || p.adcode.startsWith(city.length() >= 4 ? city.substring(0, 4) : "-"));
                if (inCity != inCityPass) continue;
                int rank = !k.isEmpty() && k.contains(p.name) ? 0
                        : p.name.contains(k) ? 1
                        : (p.province + p.city + p.district + p.address() + p.name).contains(k) ? 2 : -1;
                if (rank == pass % 3) out.add(p);
            }
        }
        return out;
    }

    private PlaceTable() {
    }
}
