/*
 * Part of the stand-in for the mall server (see MallServer): the user's address book (prize and
 * order delivery addresses), kept per user in MallState.addresses.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AddressRoutes {

    private AddressRoutes() {
    }

    static void register(Router router) {
        router.get("/address", AddressRoutes::list);
        router.post("/address", AddressRoutes::add);
        router.get("/address/default", AddressRoutes::defaultAddress);
        router.put("/address/{id}", AddressRoutes::update);
        router.delete("/address/{id}", AddressRoutes::delete);
        router.put("/address/{id}/default", AddressRoutes::makeDefault);
    }

    /** GET /address : [AddressBean], the default first. */
    static Object list(Exchange ex) {
        JsonArray list = new JsonArray();
        List<MallState.Address> addresses = ex.state.addressesOf(ex.requireUser());
        for (MallState.Address address : addresses) {
            if (address.isDefault) {
                list.add(json(address));
            }
        }
        for (MallState.Address address : addresses) {
            if (!address.isDefault) {
                list.add(json(address));
            }
        }
        return list;
    }

    /** POST /address {truename, addTel, province, city, county, address, isDefault}. */
    static Object add(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState.Address address = new MallState.Address();
        address.id = String.valueOf(ex.state.nextAddressId++);
        address.userId = user.id;
        fill(ex, address);
        List<MallState.Address> addresses = ex.state.addressesOf(user);
        addresses.add(address);
        // The first address is the default one.
        setDefault(addresses, address, address.isDefault || addresses.size() == 1);
        return Json.done("ok");
    }

    /** PUT /address/{id} : the same fields as POST. */
    static Object update(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState.Address address = find(ex, user);
        fill(ex, address);
        setDefault(ex.state.addressesOf(user), address, address.isDefault);
        return Json.done("ok");
    }

    static Object delete(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<MallState.Address> addresses = ex.state.addressesOf(user);
        MallState.Address address = find(ex, user);
        addresses.remove(address);
        if (address.isDefault && !addresses.isEmpty()) {
            addresses.get(0).isDefault = true;
        }
        return Json.done("ok");
    }

    static Object makeDefault(Exchange ex) {
        MallState.User user = ex.requireUser();
        setDefault(ex.state.addressesOf(user), find(ex, user), true);
        return Json.done("ok");
    }

    /** GET /address/default : AddressBean; an empty id when the user has none. */
    static Object defaultAddress(Exchange ex) {
        for (MallState.Address address : ex.state.addressesOf(ex.requireUser())) {
            if (address.isDefault) {
                return json(address);
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("id", "");
        return none;
    }

    static MallState.Address find(Exchange ex, MallState.User user) {
        String id = ex.path("id");
        for (MallState.Address address : ex.state.addressesOf(user)) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw ApiError.notFound("地址 " + id);
    }

    static void fill(Exchange ex, MallState.Address address) {
        JsonObject body = ex.body();
        address.truename = required(ex, "truename");
        address.addTel = required(ex, "addTel");
        address.province = ex.bodyString("province");
        address.city = ex.bodyString("city");
        address.county = ex.bodyString("county");
        address.address = required(ex, "address");
        address.isDefault = body.has("isDefault") && body.get("isDefault").getAsBoolean();
    }

    static String required(Exchange ex, String name) {
        String value = ex.bodyString(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, name + " 不能为空");
        }
        return value;
    }

    static void setDefault(List<MallState.Address> addresses, MallState.Address chosen, boolean isDefault) {
        if (isDefault) {
            for (MallState.Address address : addresses) {
                address.isDefault = address == chosen;
            }
        } else {
            chosen.isDefault = false;
        }
    }

    static JsonObject json(MallState.Address address) {
        JsonObject body = new JsonObject();
        body.addProperty("id", address.id);
        body.addProperty("userId", address.userId);
        body.addProperty("truename", address.truename);
        body.addProperty("addTel", address.addTel);
        body.addProperty("province", address.province);
        body.addProperty("city", address.city);
        body.addProperty("county", address.county);
        body.addProperty("address", address.address);
        // status is always 1 here, whatever the address.
        body.addProperty("status", 1);
        body.addProperty("ifDefault", address.isDefault);
        return body;
    }
}
