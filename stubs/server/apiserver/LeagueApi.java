/*
 * Server replacement (test code): controller league (franchise terms from the catalogue, applications).
 */
package apiserver;

import apiserver.Store.J;

final class LeagueApi implements ApiServer.Api {
    private final Store s;

    LeagueApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        if (a.equals("condition")) {
            return new J().put("code", "200").put("msg", s.cat.get("league"));
        }
        if (!a.equals("league_join")) {
            return null;
        }
        if (r.get("name").trim().isEmpty() || !r.get("phone").matches("1\\d{10}") || r.get("city").trim().isEmpty()) {
            return Store.err("400", "请填写城市、姓名和正确的手机号");
        }
        J x = new J().put("kind", "league");
        for (String k : new String[]{"city", "name", "phone", "email", "address", "zip"}) {
            x.put(k, r.get(k));
        }
        s.records.add(x);
        return Store.ok("提交成功，我们会尽快与您联系", "");
    }
}
