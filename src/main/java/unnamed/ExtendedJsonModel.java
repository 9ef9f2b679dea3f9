package unnamed;

/**
 * Message model of type 2; it carries its data like JsonModel.
 */
public class ExtendedJsonModel extends JsonModel {

    public ExtendedJsonModel() {
        typeId = 2;
    }
}
