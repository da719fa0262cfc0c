package jka.mem;

/**
 * Variables that patches read from the Environment.
 */
public class VariableDefinitions {

    public static void define(String name, String value) {
        // Saved at once when the value changes; a null value removes the variable.
        Environment.setValue(name, value);
    }
}
