package mvp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields marked {@link InjectPresenter} of a screen, found by reflection and released together.
 * Shared by the activity and fragment bases.
 */
public final class PresenterFields {

    private PresenterFields() {
    }

    /**
     * The marked fields of owner's class and its superclasses, up to but not including stop.
     */
    public static List<Field> find(Object owner, Class<?> stop) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> cls = owner.getClass(); cls != null && cls != stop; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectPresenter.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Detaches every presenter the fields of owner hold, then forgets the fields.
     */
    public static void release(Object owner, List<Field> fields) {
        for (Field field : fields) {
            try {
                Object presenter = field.get(owner);
                if (presenter instanceof BasePresenter) {
                    ((BasePresenter<?>) presenter).detachView();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        fields.clear();
    }
}
