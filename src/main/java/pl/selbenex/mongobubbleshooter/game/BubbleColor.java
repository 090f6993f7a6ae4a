/*
 * Defines the bubble kinds, each with a one-character symbol and a power-up flag, and picks random
 * kinds to fill the play area or to shoot next. The shot picker prefers a colour already on the
 * board, choosing a random occupied slot and skipping power-ups. If none is usable, it falls back
 * to a uniform draw from the seven plain colours. getBySymbol maps a symbol back to its kind.
 */
package pl.selbenex.mongobubbleshooter.game;

import com.badlogic.gdx.math.MathUtils;

import pl.selbenex.mongobubbleshooter.game.object.Bubble;

public enum BubbleColor {
    bubble_blue('B', false),
    bubble_green('G', false),
    bubble_orange('O', false),
    bubble_purple('P', false),
    bubble_yellow('Y', false),
    bubble_red('R', false),
    bubble_violet('V', false),
    bubble_allcolor('A', false),
    /**
     * Only the two row bubbles are power-ups; bubble_allcolor is not, so the shot picker can
     * return it from the board.
     */
    bubble_rowdown('D', true),
    bubble_rowup('U', true),
    ;

    private boolean isPowerUp;
    private char symbol;

    BubbleColor(char symbol, boolean isPowerUp) {
        this.symbol = symbol;
        this.isPowerUp = isPowerUp;
    }

    public static BubbleColor getRandomForArea(GameMode gameMode) {
        switch (gameMode) {
            case ARCADE:
                // random(35) yields 0 to 35 inclusive, 36 outcomes: each plain colour and the
                // all-colour bubble take 4 (1 in 9), each row power-up takes 2 (1 in 18).
                switch (MathUtils.random(35)) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return bubble_blue;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        return bubble_green;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        return bubble_orange;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        return bubble_purple;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        return bubble_yellow;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        return bubble_red;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        return bubble_violet;
                    case 28:
                    case 29:
                        return bubble_rowdown;
                    case 30:
                    case 31:
                        return bubble_rowup;
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        return bubble_allcolor;
                }
                break;
            case PUZZLE:
                break;
        }
        return null;
    }

    public static BubbleColor getRandomShootable(GameMode gameMode, Bubble[] bubbles) {
        // The fallback colour is drawn before the board is inspected, so a random number is used
        // even when the board supplies the colour.
        return getRandomShootable(gameMode, bubbles, getRandomShootable(gameMode));
    }

    public static BubbleColor getRandomShootable(GameMode gameMode, Bubble[] bubbles, BubbleColor ifAreaEmpty) {
        BubbleColor lastNotPowerup = null;
        int curPos = 0;
        if(Bubble.CURRENT_BUBBLE_COUNT>0) {
            // pos runs from 1 to the count and is the rank among non-null slots to pick; a count
            // of 3 gives 1, 2 or 3.
            int pos = MathUtils.random(Bubble.CURRENT_BUBBLE_COUNT-1)+1;
            for (int i = 0; i < bubbles.length; i++) {
                if(bubbles[i]!=null) {
                    curPos++;
                    if (!bubbles[i].getColor().isPowerUp) {
                        lastNotPowerup = bubbles[i].getColor();
                        if(curPos==pos) {
                            return bubbles[i].getColor();
                        }
                    }
                }
            }
            // Reached when the chosen slot held a power-up: slots R, D, G with pos 2 land on D,
            // keep scanning, and return G, the last plain colour seen. If every bubble is a
            // power-up, the fallback is returned.
            if(lastNotPowerup != null) {
                return lastNotPowerup;
            }
        }
        return ifAreaEmpty;
    }

    public static BubbleColor getRandomShootable(GameMode gameMode) {
        // Each of the seven plain colours has chance 1 in 7; the all-colour bubble and the
        // power-ups never come from here.
        switch (MathUtils.random(6)) {
            case 0:
                return bubble_blue;
            case 1:
                return bubble_green;
            case 2:
                return bubble_orange;
            case 3:
                return bubble_purple;
            case 4:
                return bubble_yellow;
            case 5:
                return bubble_red;
            case 6:
                return bubble_violet;
        }
        return null;
    }

    public static BubbleColor getBySymbol(char symbol) {
        // Matching is exact on the char, so an unknown or lower-case symbol yields null.
        for(BubbleColor bc: BubbleColor.values()) {
            if(bc.getSymbol() == symbol)
                return bc;
        }
        return null;
    }

    public char getSymbol() {
        return symbol;
    }

    public boolean isPowerUp() {
        return isPowerUp;
    }
}
