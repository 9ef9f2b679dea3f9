/*
 * Gson deserializer that picks a concrete bean class from a JSON object's integer "id" member,
 * then hands the whole element to the Gson instance held by GsonHolder for that class. deserialize
 * forwards to deserializeBean, which reads "id" and, for id 5 only, also reads "module" to choose
 * the generic entry type of a RecommendViewDataItem. Each branch parses the same JsonElement
 * again, so the chosen class sees every field, including id itself. Ids outside 1 to 7 yield null
 * instead of an exception.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.bean.BannerViewDataItem;
import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.DoubleViewDataItem;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.MenuViewDataItem;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.bean.SingleViewDataItem;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;

import java.lang.reflect.Type;

public class IdBeanDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Forwards unchanged; typeOfT and context are passed along but deserializeBean decides the
        // type from the JSON alone.
        return deserializeBean(json, typeOfT, context);
    }

    /**
     * Every class returned below has to be an IdBean subtype, because each fromJson result is
     * returned as IdBean.
     */
    public IdBean deserializeBean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object, such as an array or primitive.
        JsonObject jsonObject = json.getAsJsonObject();

        JsonElement elem = jsonObject.get("id");

        // A missing "id" makes get return null, so this line throws NullPointerException; a
        // numeric string such as "3" still parses through getAsInt.
        int id = elem.getAsInt();

        Type type;

        switch (id) {
            case 1:
                return GsonHolder.getGson().fromJson(json, CarouselViewDataItem.class);

            case 2:
                return GsonHolder.getGson().fromJson(json, MenuViewDataItem.class);

            case 3:
                return GsonHolder.getGson().fromJson(json, SingleViewDataItem.class);

            case 4:
                return GsonHolder.getGson().fromJson(json, DoubleViewDataItem.class);

            case 5:
                JsonElement moduleElem = jsonObject.get("module");
                // "module" is read only in the id 5 branch and has the same missing-member
                // behaviour as "id".
                int module = moduleElem.getAsInt();

                QikuLogger.debug("Deserializer", json.toString());
                QikuLogger.debug("Deserializer", String.valueOf(module));

                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
                // entries as the named entry class rather than as generic maps.
                type = new TypeToken<RecommendViewDataItem<ThemeEntry>>() {
                }.getType();

                // module 决定推荐条目的实体类型，未知类型按主题处理
                switch (module) {
                    case 0:
                    case 15:
                    case 17:
                        type = new TypeToken<RecommendViewDataItem<ThemeEntry>>() {
                        }.getType();
                        break;

                    case 6:
                    case 13:
                        type = new TypeToken<RecommendViewDataItem<LockScreenEntry>>() {
                        }.getType();
                        break;

                    case 5:
                        type = new TypeToken<RecommendViewDataItem<FontEntryEx>>() {
                        }.getType();
                        break;

                    case 25:
                        type = new TypeToken<RecommendViewDataItem<WallpaperEntry>>() {
                        }.getType();
                        break;
                }

                // Example: {"id":5,"module":13} is parsed as
                // RecommendViewDataItem<LockScreenEntry>, while module 99 keeps the type set
                // before the inner switch.
                return (IdBean) GsonHolder.getGson().fromJson(json, type);

            case 6:
                return GsonHolder.getGson().fromJson(json, BannerViewDataItem.class);

            case 7:
                return GsonHolder.getGson().fromJson(json, NoticeViewDataItem.class);
        }

        // Reached for any other id, for example 8 or 0, so callers must handle a null bean.
        return null;
    }
}
