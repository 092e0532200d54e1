package Raldeno;

final class TimeSpan
{

    public long startTime;
    public long endTime;
    public boolean finished;

    public TimeSpan()
    {
    }
}
