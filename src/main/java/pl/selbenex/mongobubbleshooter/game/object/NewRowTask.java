/*
 * Parses one tab-separated level line into a delay and a row of bubble colours, where spaces are
 * ignored and '-' marks an empty slot.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.mongobubbleshooter.game.BubbleColor;

public class NewRowTask implements Disposable {

  private float time;
  private int bubblesCount;
  private BubbleColor[] bubbles;

  public NewRowTask(String levelFileLine) {
    String[] splittedLine = levelFileLine.split("\t");
    time = Float.valueOf(splittedLine[0]);

    bubblesCount = 0;
    for (char c : splittedLine[1].toCharArray()) {
      if (c == ' ') {
        continue;
      }
      bubblesCount++;
    }

    // Every non-space character, '-' included, counts as a slot, and the total must match one of
    // the two row widths.
    if (bubblesCount != BubbleArray.ODD_ROW_BUBBLES && bubblesCount != BubbleArray.EVEN_ROW_BUBBLES) {
      throw new RuntimeException("Error reading level file");
    }

    bubbles = new BubbleColor[bubblesCount];

    int i = 0;
    for (char c : splittedLine[1].toCharArray()) {
      if (c == ' ') {
        continue;
      } else if (c == '-') {
        i++;
      } else {
        // A '-' only advances i, so that slot stays null.
        bubbles[i++] = BubbleColor.getBySymbol(c);
      }
    }
  }

  public float getTime() {
    return time;
  }

  public boolean isInitial() {
    // This is true only when the time field parses to exactly zero.
    return time == 0;
  }

  public int getBubblesCount() {
    return bubblesCount;
  }

  public BubbleColor[] getBubbles() {
    return bubbles;
  }

  @Override
  public void dispose() {
    bubbles = null;
  }
}
