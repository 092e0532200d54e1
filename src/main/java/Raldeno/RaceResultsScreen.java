/*
 * Modal results view for a two-run race. onShow ranks the current run and fills a table of player
 * labels and times. Each left soft key press then moves to the next step: from run 0 it starts the
 * second run's player edit screen, from run 1 it shows combined totals and records the winner, and
 * next it shows a congratulation dialog. The press after that goes to the main menu. The name and
 * time vectors are static and are cleared before each refill.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RaceResultsScreen implements GameScreen
{
    /**
     * Set to null once the congratulation dialog appears, which stops both painting and ticking of
     * the table.
     */
    private RoundResultsScreen resultTable;
    private TextScreen dialog;
    /**
     * Filled only when totals are computed, with the first-ranked player's label.
     */
    private String winnerName = new String();
    /**
     * Static, so it survives across instances; only resetRound clears it.
     */
    private static Vector rowNames = new Vector();
    /**
     * Parallel to timeRows, so row i of each describes the same ranked player.
     */
    private static Vector nameRows = new Vector();
    private static Vector timeRows = new Vector();
    public static int currentPlayer = 0;


    public static void resetRound()
    {
        currentPlayer = 0;
        rowNames.removeAllElements();
    }


    public final boolean isModal()
    {
        return true;
    }



    public final void onShow()
    {
        nameRows.removeAllElements();
        timeRows.removeAllElements();

        // Ranks players by the current run's times, writing the order into engine.ranking.
        Application.engine.sortRun(Application.engine.runIndex);

        final int playerCount = Application.engine.ranking.length;

        for (int i = 0; i < playerCount; i++)
        {
            int c = Application.engine.ranking[i];
            String playerName;
            // Labels use the default player name plus the 1-based player number, e.g. player index
            // 2 becomes number 3.
            playerName = new String(Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER") + Application.smallFont.mapText(" " + (c+1)));

            // runTimes is indexed first by run and then by player.
            long time = Application.engine.runTimes[Application.engine.runIndex][c];

            nameRows.addElement(playerName);
            timeRows.addElement(RaceTimerScreen.formatTime(time));
        }


        resultTable = new RoundResultsScreen("ID_ROUND_TIMES");
        resultTable.onEnter();
        resultTable.fillResults(nameRows, timeRows);
    }


    public final void paint(Graphics g)
    {
        // Nothing is drawn while the game is paused.
        if (Application.getGame().isPaused())
        {
            return;
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(0xFF070707);
        // Darkens a band at the bottom of the screen that is cameraY pixels tall.
        g.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

        if (resultTable != null)
        {
            resultTable.paintScreen(g);
        }

        if (dialog != null)
        {
            dialog.paintScreen(g);
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(0xFFE39B00);
        // An 18-pixel bar along the bottom holds the OK soft key icon.
        g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        ScreenEdgeImages.drawCornerImages(g, GameImages.sbOk, null);
    }


    public final void onAction(int action)
    {
        if (!Application.getGame().isPaused())
        {
            if (action == Application.keySoftLeft)
            {
                // runIndex acts as the step counter: 0 means the first run just ended and 1 means
                // the second run ended.
                if (Application.engine.runIndex == 0)
                {
                    // Move on to the second run and restart from the first player before opening
                    // the player edit screen.
                    Application.engine.runIndex++;
                    Application.engine.playerIndex = 0;
                    currentPlayer = 0;
                    ChampionshipManager.startHotSeatRace(0);
                    Application.getGame().setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, nameRows.size() + 1));
                    return;
                }
                else if (Application.engine.runIndex == 1)
                {
                    Application.engine.runIndex = 2;
                    nameRows.removeAllElements();
                    timeRows.removeAllElements();
                    // Ranks players by combined time; each total is the sum of both runs, e.g.
                    // 61000 + 59000 = 120000 before formatting.
                    Application.engine.sortTotal();
                    int playerCount = Application.engine.ranking.length;

                    for (int i = 0; i < playerCount; i++)
                    {
                        int c = Application.engine.ranking[i];
                        String playerName;
                        playerName = new String(Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER") + Application.smallFont.mapText(" " + (c+1)));
                        long time = Application.engine.runTimes[0][c];
                        time += Application.engine.runTimes[1][c];

                        // Ranking position 0 is the overall winner, named later in the
                        // congratulation text.
                        if (i == 0)
                        {
                            winnerName = playerName;
                        }

                        nameRows.addElement(playerName);
                        timeRows.addElement(RaceTimerScreen.formatTime(time));
                    }


                    resultTable = new RoundResultsScreen("ID_ROUND_TIMES");
                    resultTable.setBanner(new InfoBanner(Application.texts.getString("ID_RACE_RESULTS")));
                    resultTable.onEnter();
                    resultTable.fillResults(nameRows, timeRows);
                }
                else if (dialog == null)
                {
                    // Reached once runIndex is 2 and no dialog exists yet; the dialog replaces the
                    // table.
                    dialog = new TextScreen(false);
                    dialog.setBanner(new InfoBanner(Application.texts.getString("ID_RACE_RESULTS")));
                    dialog.onEnter();
                    dialog.setText(Application.texts.getString("ID_HS_CONGRATULATION") + winnerName + Application.smallFont.mapText("+"), "+");
                    resultTable = null;
                }
                else
                {
                    // A press while the dialog is shown ends the results flow.
                    Application.showMainMenu();
                }

            }
        }
    }


    public final void onHide()
    {
    }


    public final void tick(long timeStep)
    {
        if (resultTable != null)
        {
            resultTable.advance(timeStep);
        }
    }
}
