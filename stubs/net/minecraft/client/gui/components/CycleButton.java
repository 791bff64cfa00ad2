// Stand-in for Minecraft (a host no registry serves): a button that steps through values, shown as "label: value".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, int index, Function<T, Component> names, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.label = label;
        this.values = values;
        this.index = index;
        this.names = names;
        this.onValueChange = onValueChange;
        setMessage(Component.empty().append(label).append(": ").append(names.apply(getValue())));
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), initial ? 0 : 1, value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    public T getValue() {
        return values.get(index);
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        index = (index + 1) % values.size();
        setMessage(Component.empty().append(label).append(": ").append(names.apply(getValue())));
        onValueChange.onValueChange(this, getValue());
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public record Builder<T>(List<T> values, int index, Function<T, Component> names) {
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, values, index, names, onValueChange);
        }
    }
}
