// Stand-in for Minecraft: a button cycling values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.*;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final Builder<T> values;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, Builder<T> values, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.label = label;
        this.values = values;
        this.index = values.index();
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), initial ? 0 : 1, value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    public T getValue() {
        return values.values().get(index);
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        // Always steps forward; Minecraft steps backward on shift-click and also cycles on scroll.
        index = (index + 1) % values.values().size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(Component.empty().append(label).append(": ").append(values.names().apply(getValue())));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public record Builder<T>(List<T> values, int index, Function<T, Component> names) {
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, this, onValueChange);
        }
    }
}
