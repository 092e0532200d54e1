package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RaceResultsScreen implements Scene
{
    private RoundResultsScreen resultTable;
    private TextScreen dialog;
    private String winnerName = new String();
    private static Vector rowNames = new Vector();
    private static Vector nameRows = new Vector();
    private static Vector timeRows = new Vector();
    public static int currentRound = 0;


    public static void resetRound()
    {
        currentRound = 0;
        rowNames.removeAllElements();
    }


    public final boolean isOpaque()
    {
        return true;
    }



    public final void loadRoundTimes()
    {
        nameRows.removeAllElements();
        timeRows.removeAllElements();

        Application.engine.sortRound(Application.engine.roundIndex);

        final int playerCount = Application.engine.ranking.length;

        for (int i = 0; i < playerCount; i++)
        {
            int c = Application.engine.ranking[i];
            String playerName;
            playerName = new String(Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER") + Application.smallFont.encode(" " + (c+1)));

            long time = Application.engine.roundTimes[Application.engine.roundIndex][c];

            nameRows.addElement(playerName);
            timeRows.addElement(RaceTimerScreen.formatTime(time));
        }


        resultTable = new RoundResultsScreen("ID_ROUND_TIMES");
        resultTable.onEnter();
        resultTable.fillResults(nameRows, timeRows);
    }


    public final void paintResults(Graphics g)
    {
        if (Application.getGame().hasScreen())
        {
            return;
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(0xFF070707);
        g.fillRect(0, Application.screenHeight - Application.engine.hudHeight, Application.screenWidth, Application.engine.hudHeight);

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
        g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        ScreenEdgeImages.drawCornerImages(g, GameImages.sbOk, null);
    }


    public final void handleKey(int action)
    {
        int sk1 = Application.keySoftLeft;

        if (!Application.getGame().hasScreen())
        {
            if (action == sk1)
            {
                if (Application.engine.roundIndex == 0)
                {
                    Application.engine.roundIndex++;
                    Application.engine.lapIndex = 0;
                    currentRound = 0;
                    ChampionshipManager.startRaceOnTrack(0);
                    Application.getGame().setScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.difficulty, nameRows.size() + 1));
                    return;
                }
                else if (Application.engine.roundIndex == 1)
                {
                    Application.engine.roundIndex = 2;
                    nameRows.removeAllElements();
                    timeRows.removeAllElements();
                    Application.engine.sortTotal();
                    int playerCount = Application.engine.ranking.length;

                    for (int i = 0; i < playerCount; i++)
                    {
                        int c = Application.engine.ranking[i];
                        String playerName;
                        playerName = new String(Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER") + Application.smallFont.encode(" " + (c+1)));
                        long time = (long)Application.engine.roundTimes[0][c];
                        time += Application.engine.roundTimes[1][c];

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
                    dialog = new TextScreen(false);
                    dialog.setBanner(new InfoBanner(Application.texts.getString("ID_RACE_RESULTS")));
                    dialog.onEnter();
                    dialog.setText(Application.texts.getString("ID_HS_CONGRATULATION") + winnerName + Application.smallFont.encode("+"), "+");
                    resultTable = null;
                }
                else
                {
                    Application.startTutorial();
                }

            }
        }
    }


    public final void hide()
    {
    }


    public final void update(long timeStep)
    {
        if (resultTable != null)
        {
            resultTable.advance(timeStep);
        }
    }
}
