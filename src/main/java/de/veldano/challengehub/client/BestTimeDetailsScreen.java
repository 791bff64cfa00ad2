/*
 * Shows the recorded best-time history as a ranked list, fastest first, with a back button that
 * returns to the screen it was opened from. Each frame reads the history from
 * ChallengeLibraryConfig, sorts a copy by seconds and draws one centred line per entry: its rank,
 * the time formatted by ChallengeTimerHudOverlay, the death count, the names of its challenges and
 * its creation timestamp.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class BestTimeDetailsScreen extends Screen {

    private final Screen parent;

    public BestTimeDetailsScreen(Screen parent) {
        super(Component.translatable("challenge-hub.best_times.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 30, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        graphics.text(this.font, this.title, centerX - this.font.width(this.title) / 2, 20, 0xFFFFFFFF, true);

        // A copy is sorted, so the config's list is not reordered here; the sort runs again on
        // every frame.
        List<ChallengeLibraryConfig.BestTimeEntry> history = new ArrayList<>(ChallengeLibraryConfig.getBestTimesHistory());
        history.sort(Comparator.comparingLong(ChallengeLibraryConfig.BestTimeEntry::seconds));
        if (history.isEmpty()) {
            Component empty = Component.translatable("challenge-hub.best_times.empty");
            graphics.text(this.font, empty, centerX - this.font.width(empty) / 2, 50, 0xFFAAAAAA, false);
            return;
        }

        // No scrolling: lines that do not fit above the back button are simply not drawn.
        int y = 45;
        // Rows start at y 45 and are 12 pixels apart, and drawing stops at the last entry or 45
        // pixels above the bottom. On a 240-high screen the limit is 195, so rows go at 45, 57 …
        // 189 and at most 13 entries are shown.
        for (int i = 0; i < history.size() && y < this.height - 45; i++, y += 12) {
            ChallengeLibraryConfig.BestTimeEntry entry = history.get(i);
            List<String> names = new ArrayList<>();
            for (String id : entry.challengeIds()) {
                // Ids that fromId does not resolve are left out; if none resolve, the column shows
                // a dash.
                ChallengeType type = ChallengeType.fromId(id);
                if (type != null) {
                    names.add(type.displayNameComponent().getString());
                }
            }
            // The list is sorted ascending, so rank 1 is the shortest time.
            String line = (i + 1) + ". " + ChallengeTimerHudOverlay.formatForDisplay(entry.seconds(), "HH_MM_SS")
                    + " | " + Component.translatable("challenge-hub.settings.data.details.value", Integer.toString(entry.deaths())).getString()
                    + " | " + (names.isEmpty() ? "-" : String.join(", ", names))
                    + " | " + entry.createdAtIso();
            Component text = Component.literal(line);
            graphics.text(this.font, text, centerX - this.font.width(text) / 2, y, 0xFFFFFFFF, false);
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
