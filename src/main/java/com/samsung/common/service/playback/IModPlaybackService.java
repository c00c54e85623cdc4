// Java form of the IModPlaybackService binder interface as aidl writes it; it takes a Java-form binder interface, which an .aidl file cannot import.
package com.samsung.common.service.playback;
public interface IModPlaybackService extends android.os.IInterface
{
  /** Default implementation for IModPlaybackService. */
  public static class Default implements com.samsung.common.service.playback.IModPlaybackService
  {
    /**
     * Every method in Default ignores its arguments and either does nothing or returns the zero
     * value of its return type (null, 0, false or 0.0), so an instance can stand in for the
     * service without side effects. It reaches callers through Stub.setDefaultImpl. A Proxy calls
     * it only when transact reports that the remote side did not handle a call, and then passes
     * the same arguments it would have sent.
     */
    @Override public void moveTrack(int fromPosition, int toPosition) throws android.os.RemoteException
    {
    }
    /**
     * commitMoveTrack carries no arguments, so on this fallback path it has nothing to commit and
     * returns at once.
     */
    @Override public void commitMoveTrack() throws android.os.RemoteException
    {
    }
    /**
     * Returns null rather than an empty list. A caller that can fall back to Default must
     * therefore treat a null playlist as a normal answer; the same holds for every getter in this
     * class that returns a reference type.
     */
    @Override public java.util.List<com.samsung.common.model.Track> getCurrentPlayList(java.lang.String type) throws android.os.RemoteException
    {
      return null;
    }
    /**
     * Zero here is indistinguishable from a real empty playlist, so a caller cannot tell from the
     * size alone whether it reached the service or the fallback.
     */
    @Override public int getCurrentPlaylistSize() throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * The list and the action are dropped, so tracks enqueued while only the fallback answers are
     * lost and are not replayed later.
     */
    @Override public void enqueue(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, int action) throws android.os.RemoteException
    {
    }
    /**
     * Answers false, which reads to the caller as a removal that did not happen.
     */
    @Override public boolean removeTrack(java.lang.String trackId) throws android.os.RemoteException
    {
      return false;
    }
    /**
     * Reports zero tracks removed, whatever lists were passed in.
     */
    @Override public int removeTracks(java.util.List<java.lang.String> trackIds, java.util.List<java.lang.String> sequenceIds) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setCurrentTrack(int position, boolean play) throws android.os.RemoteException
    {
    }
    @Override public void pause() throws android.os.RemoteException
    {
    }
    @Override public void prev(boolean byUser, boolean alwaysmove) throws android.os.RemoteException
    {
    }
    @Override public void next(boolean byUser, boolean alwaysmove) throws android.os.RemoteException
    {
    }
    @Override public void resume() throws android.os.RemoteException
    {
    }
    /**
     * All the state queries in Default answer false, so a caller that lands here sees a player
     * that is neither playing, buffering, skippable nor pauseable.
     */
    @Override public boolean isPlaying() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isBuffering() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isSkipable() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isBackSkipable() throws android.os.RemoteException
    {
      return false;
    }
    /**
     * The string getters all answer null, so display code fed by this fallback must cope with a
     * missing artist, title, album, art link and track id.
     */
    @Override public java.lang.String getArtistName() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getTrackTitle() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getAlbumTitle() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getAlbumArtUri() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getTrackId() throws android.os.RemoteException
    {
      return null;
    }
    /**
     * The three Track getters answer null. This is the same value a real service sends when its
     * presence flag is 0, so callers handle both cases with one null check.
     */
    @Override public com.samsung.common.model.Track getCurrentTrack() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.samsung.common.model.Track getNextTrack() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.samsung.common.model.Track getPrevTrack() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void registerMediaButtonEventReceiver() throws android.os.RemoteException
    {
    }
    @Override public java.lang.String getAccessToken() throws android.os.RemoteException
    {
      return null;
    }
    /**
     * Both time getters answer 0; the unit of the real values is not visible in this interface.
     */
    @Override public int getCurrentPosition() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getRemainTime() throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * 0.0 is what a caller reads from getAIDLVersion whenever a Proxy has fallen back to Default
     * instead of reaching the service.
     */
    @Override public double getAIDLVersion() throws android.os.RemoteException
    {
      return 0.0d;
    }
    /**
     * Returns a null array, not an empty one, so iteration over the result needs a null check.
     */
    @Override public com.samsung.common.model.AudioQuality[] getSupportedAudioQualities() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.samsung.common.model.AudioQuality getCurrentAudioQuality() throws android.os.RemoteException
    {
      return null;
    }
    @Override public boolean isPauseable() throws android.os.RemoteException
    {
      return false;
    }
    /**
     * Registration methods drop the callback, so nothing registered through Default is ever called
     * back, and the matching unregister calls have nothing to remove.
     */
    @Override public void registerCallback(com.samsung.common.service.playback.IPlaybackServiceCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void unregisterCallback() throws android.os.RemoteException
    {
    }
    @Override public void setShuffle() throws android.os.RemoteException
    {
    }
    @Override public boolean getShuffle() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setRepeat() throws android.os.RemoteException
    {
    }
    @Override public int getRepeat() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void playTrack(com.samsung.common.model.SimpleTrack simpleTrack, boolean forcePlay) throws android.os.RemoteException
    {
    }
    @Override public void playTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, boolean forcePlay) throws android.os.RemoteException
    {
    }
    @Override public void addTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
    {
    }
    @Override public void registerUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void unRegisterUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void seekTo(int position) throws android.os.RemoteException
    {
    }
    @Override public int getCurrentPlaylistPosition() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public boolean forward() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean rewind() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void registerCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException
    {
    }
    @Override public void unRegisterCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException
    {
    }
    @Override public void startCastDiscovery() throws android.os.RemoteException
    {
    }
    @Override public void stopCastDiscovery() throws android.os.RemoteException
    {
    }
    @Override public void disconnectPlayer() throws android.os.RemoteException
    {
    }
    /**
     * A null device list, like the other null collections here, must be handled apart from an
     * empty list.
     */
    @Override public java.util.List<com.samsung.common.model.CastService> getCastDeviceList() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void setCastService(com.samsung.common.model.CastService castService) throws android.os.RemoteException
    {
    }
    @Override public int getCastState() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setCastVolumeUp() throws android.os.RemoteException
    {
    }
    @Override public void setCastVolumeDown() throws android.os.RemoteException
    {
    }
    @Override public boolean isCastPlayerConnected() throws android.os.RemoteException
    {
      return false;
    }
    @Override public com.samsung.common.model.CastService getCurrentCastService() throws android.os.RemoteException
    {
      return null;
    }
    /**
     * Returns 0 without touching the supplied sequence ids.
     */
    @Override public int updateCurrentPlaylistSeqeunceIds(java.util.List<java.lang.String> sequenceIdList, int shift, int currentSequenceId, int lastSequenceId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setCastVolume(int volume) throws android.os.RemoteException
    {
    }
    @Override public void muteCastPlayer(boolean mute) throws android.os.RemoteException
    {
    }
    @Override public int getAudioSessionId() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void updateCurrentPlaylistSortOrder(java.lang.String sortOrder) throws android.os.RemoteException
    {
    }
    @Override public void playTrackWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, com.samsung.common.model.SimpleTrack simpleTrack) throws android.os.RemoteException
    {
    }
    @Override public void playTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
    {
    }
    @Override public void addTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
    {
    }
    /**
     * Returning null means a Default instance has no binder of its own. If it were written with
     * writeStrongBinder, the other side would receive null, so it only works as an in-process
     * fallback and never as an object handed across processes.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.samsung.common.service.playback.IModPlaybackService
  {
    /**
     * Interface token that every Proxy request starts with and that enforceInterface checks in
     * onTransact. It is also the key under which the constructor attaches this object, so both
     * sides must use the same string for local lookup and for calls between processes to work.
     */
    private static final java.lang.String DESCRIPTOR = "com.samsung.common.service.playback.IModPlaybackService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object as the local implementation for DESCRIPTOR. asInterface, called in
      // the same process, can then get this very object back from queryLocalInterface and skip
      // parceling entirely.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.samsung.common.service.playback.IModPlaybackService interface,
     * generating a proxy if needed.
     */
    public static com.samsung.common.service.playback.IModPlaybackService asInterface(android.os.IBinder obj)
    {
      // A null binder maps to a null interface instead of a Proxy wrapping null. A caller can test
      // the result once rather than fail on the first transact.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns the object attached in the Stub constructor only when the
      // binder lives in this process and was attached under the same descriptor. For a binder from
      // another process it returns null, so control falls through to the Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test stops a local object registered under this descriptor but of another
      // type from being cast, a cast that would throw ClassCastException.
      if (((iin!=null)&&(iin instanceof com.samsung.common.service.playback.IModPlaybackService))) {
        return ((com.samsung.common.service.playback.IModPlaybackService)iin);
      }
      // Every other binder is wrapped in a new Proxy. Two calls with the same remote binder give
      // two distinct Proxy objects that share one mRemote, so identity tests should compare
      // asBinder() results rather than the proxies.
      return new com.samsung.common.service.playback.IModPlaybackService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The Stub is itself the binder, so a service can hand it out directly. A remote peer then
      // receives a reference to this object, which its own asInterface wraps in a Proxy.
      return this;
    }
    /**
     * Runs on the service side for each incoming call. The code selects a case, and each case
     * checks the token and reads arguments in exactly the order the matching Proxy method wrote
     * them. It then calls the abstract method on this Stub and writes writeNoException followed by
     * any result. Returning true tells the binder the code was handled. Reordering any read or
     * write here without the same change in Proxy shifts every later value in the Parcel.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // INTERFACE_TRANSACTION is the platform's query for the interface name. It is answered
        // without enforceInterface, because that caller sends no token and only wants the
        // descriptor back.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_moveTrack:
        {
          // enforceInterface reads the token the Proxy wrote first and throws SecurityException
          // when it differs from DESCRIPTOR, so a request meant for another interface never
          // reaches moveTrack. The two ints follow in order, fromPosition then toPosition.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.moveTrack(_arg0, _arg1);
          // writeNoException marks success. The Proxy's readException consumes this marker before
          // reading anything else, and since moveTrack returns void nothing further is written.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_commitMoveTrack:
        {
          data.enforceInterface(descriptor);
          // No arguments follow the token; commitMoveTrack acts on whatever state the
          // implementation already holds.
          this.commitMoveTrack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCurrentPlayList:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // readString returns null when the Proxy wrote a null type, so getCurrentPlayList may be
          // called with null.
          _arg0 = data.readString();
          java.util.List<com.samsung.common.model.Track> _result = this.getCurrentPlayList(_arg0);
          reply.writeNoException();
          // writeTypedList writes a null list as a length of -1. The Proxy's createTypedArrayList
          // turns that back into null, so a null result from the implementation reaches the caller
          // as null, not as an empty list.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_getCurrentPlaylistSize:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPlaylistSize();
          reply.writeNoException();
          // Int results go out as a single readInt-able value after the no-exception marker; the
          // same layout serves every int getter below.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_enqueue:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.samsung.common.model.SimpleTrack> _arg0;
          // createTypedArrayList rebuilds each SimpleTrack through its CREATOR in the order
          // written. A null list from the caller arrives as null, so enqueue can be handed null.
          // The action int is written after the list and must be read after it.
          _arg0 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          int _arg1;
          _arg1 = data.readInt();
          this.enqueue(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeTrack:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.removeTrack(_arg0);
          reply.writeNoException();
          // Booleans travel as ints: true is written as 1 and false as 0, and the receiving side
          // treats any nonzero value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_removeTracks:
        {
          data.enforceInterface(descriptor);
          java.util.List<java.lang.String> _arg0;
          // Two string lists arrive in order, track ids then sequence ids, and either may be null
          // if the caller passed null. Nothing in this case checks that the two lists have the
          // same length.
          _arg0 = data.createStringArrayList();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.removeTracks(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setCurrentTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          // The play flag is read after the position, mirroring Proxy.setCurrentTrack, which
          // writes position first and then 1 or 0.
          _arg1 = (0!=data.readInt());
          this.setCurrentTrack(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pause:
        {
          data.enforceInterface(descriptor);
          this.pause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_prev:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // prev and next each read two flags in the fixed order byUser then alwaysmove. Both are
          // plain ints on the wire, so swapping them on one side alone would silently swap their
          // meaning.
          _arg0 = (0!=data.readInt());
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.prev(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_next:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.next(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_resume:
        {
          data.enforceInterface(descriptor);
          this.resume();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isPlaying:
        {
          data.enforceInterface(descriptor);
          // Each state query sends only the token and answers with one int after the no-exception
          // marker, 1 for true and 0 for false. The Proxy methods decode this back into a boolean.
          boolean _result = this.isPlaying();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isBuffering:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isBuffering();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isSkipable:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isSkipable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isBackSkipable:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isBackSkipable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getArtistName:
        {
          data.enforceInterface(descriptor);
          // String results are written with writeString, which also carries null. An
          // implementation may answer null and the caller then receives null.
          java.lang.String _result = this.getArtistName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getTrackTitle:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getTrackTitle();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAlbumTitle:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAlbumTitle();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAlbumArtUri:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAlbumArtUri();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getTrackId:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getTrackId();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getCurrentTrack:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.Track _result = this.getCurrentTrack();
          reply.writeNoException();
          // A single Parcelable result is prefixed by a presence flag: 1 followed by the object's
          // own fields, or just 0 for null. The Proxy reads the flag first and calls Track.CREATOR
          // only after a nonzero flag. getNextTrack, getPrevTrack, getCurrentAudioQuality and
          // getCurrentCastService use the same layout.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a return value,
            // which a Parcelable may use to release resources once it has been written.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getNextTrack:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.Track _result = this.getNextTrack();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPrevTrack:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.Track _result = this.getPrevTrack();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_registerMediaButtonEventReceiver:
        {
          data.enforceInterface(descriptor);
          this.registerMediaButtonEventReceiver();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAccessToken:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAccessToken();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getCurrentPosition:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPosition();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getRemainTime:
        {
          data.enforceInterface(descriptor);
          int _result = this.getRemainTime();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getAIDLVersion:
        {
          data.enforceInterface(descriptor);
          double _result = this.getAIDLVersion();
          reply.writeNoException();
          // The version is sent with writeDouble and read back with readDouble, so a value such as
          // 1.5 arrives unchanged. No comparison against any expected version happens in this
          // code.
          reply.writeDouble(_result);
          return true;
        }
        case TRANSACTION_getSupportedAudioQualities:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.AudioQuality[] _result = this.getSupportedAudioQualities();
          reply.writeNoException();
          // writeTypedArray writes the array length, or -1 for null, then a presence flag and the
          // fields of each element. The Proxy's createTypedArray reverses this, so a null array
          // and null elements both survive the trip.
          reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_getCurrentAudioQuality:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.AudioQuality _result = this.getCurrentAudioQuality();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_isPauseable:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPauseable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.IPlaybackServiceCallback _arg0;
          // readStrongBinder returns the binder the caller wrote, or null, and
          // IPlaybackServiceCallback.Stub.asInterface turns it into a callable object. When the
          // caller is in another process, calls on that object travel back to the caller.
          _arg0 = com.samsung.common.service.playback.IPlaybackServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          // Only the token is checked. The request names no callback, so which registration is
          // dropped depends entirely on state the implementation keeps.
          this.unregisterCallback();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setShuffle:
        {
          data.enforceInterface(descriptor);
          // setShuffle and setRepeat send no value, so whatever mode they change is chosen by the
          // implementation; getShuffle and getRepeat are the only way to read the result back.
          this.setShuffle();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getShuffle:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.getShuffle();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setRepeat:
        {
          data.enforceInterface(descriptor);
          this.setRepeat();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getRepeat:
        {
          data.enforceInterface(descriptor);
          int _result = this.getRepeat();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_playTrack:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.SimpleTrack _arg0;
          // The SimpleTrack argument may be null. A leading 0 means the caller passed null and
          // CREATOR is skipped; a 1 means the track's fields follow. The forcePlay flag is read
          // only after the track, matching Proxy.playTrack.
          if ((0!=data.readInt())) {
            _arg0 = com.samsung.common.model.SimpleTrack.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.playTrack(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playTrackList:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.samsung.common.model.SimpleTrack> _arg0;
          // The list is read before forcePlay; a null list from the caller arrives as null, as
          // with enqueue.
          _arg0 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.playTrackList(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addTrackList:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.samsung.common.model.SimpleTrack> _arg0;
          _arg0 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          this.addTrackList(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerUpdateCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.IPlayerUpdateCallback _arg0;
          // For a caller in another process, the same binder can arrive wrapped in a different
          // object on each call. Matching an unRegisterUpdateCallback against an earlier
          // registerUpdateCallback is therefore reliable only by comparing asBinder() values.
          _arg0 = com.samsung.common.service.playback.IPlayerUpdateCallback.Stub.asInterface(data.readStrongBinder());
          this.registerUpdateCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unRegisterUpdateCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.IPlayerUpdateCallback _arg0;
          _arg0 = com.samsung.common.service.playback.IPlayerUpdateCallback.Stub.asInterface(data.readStrongBinder());
          this.unRegisterUpdateCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_seekTo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The position is a plain int with no range check here, so a negative or out-of-range
          // value reaches seekTo unchanged.
          _arg0 = data.readInt();
          this.seekTo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCurrentPlaylistPosition:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPlaylistPosition();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_forward:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.forward();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_rewind:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.rewind();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_registerCastStateObserver:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.ICastStateChangeObserver _arg0;
          // The observer binder is rebuilt by ICastStateChangeObserver.Stub.asInterface. As with
          // the update callbacks, register and unregister may see different wrapper objects for
          // the same binder.
          _arg0 = com.samsung.common.service.ICastStateChangeObserver.Stub.asInterface(data.readStrongBinder());
          this.registerCastStateObserver(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unRegisterCastStateObserver:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.ICastStateChangeObserver _arg0;
          _arg0 = com.samsung.common.service.ICastStateChangeObserver.Stub.asInterface(data.readStrongBinder());
          this.unRegisterCastStateObserver(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startCastDiscovery:
        {
          data.enforceInterface(descriptor);
          // Discovery start and stop carry only the token; the order in which they are called is
          // left to the caller and the implementation.
          this.startCastDiscovery();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopCastDiscovery:
        {
          data.enforceInterface(descriptor);
          this.stopCastDiscovery();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_disconnectPlayer:
        {
          data.enforceInterface(descriptor);
          this.disconnectPlayer();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCastDeviceList:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.samsung.common.model.CastService> _result = this.getCastDeviceList();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_setCastService:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.CastService _arg0;
          // setCastService accepts null. A leading 0 skips CastService.CREATOR and passes null to
          // the implementation.
          if ((0!=data.readInt())) {
            _arg0 = com.samsung.common.model.CastService.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setCastService(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCastState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCastState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setCastVolumeUp:
        {
          data.enforceInterface(descriptor);
          this.setCastVolumeUp();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCastVolumeDown:
        {
          data.enforceInterface(descriptor);
          this.setCastVolumeDown();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isCastPlayerConnected:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isCastPlayerConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getCurrentCastService:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.CastService _result = this.getCurrentCastService();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_updateCurrentPlaylistSeqeunceIds:
        {
          data.enforceInterface(descriptor);
          java.util.List<java.lang.String> _arg0;
          // The sequence id list comes first, then shift, currentSequenceId and lastSequenceId in
          // that order. The three ints cannot be told apart on the wire, so the read order here
          // must stay identical to the write order in the Proxy.
          _arg0 = data.createStringArrayList();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.updateCurrentPlaylistSeqeunceIds(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setCastVolume:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setCastVolume(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_muteCastPlayer:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // The mute flag decodes any nonzero int as true.
          _arg0 = (0!=data.readInt());
          this.muteCastPlayer(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAudioSessionId:
        {
          data.enforceInterface(descriptor);
          int _result = this.getAudioSessionId();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_updateCurrentPlaylistSortOrder:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // sortOrder may be null when the caller sent null; it is passed on as read.
          _arg0 = data.readString();
          this.updateCurrentPlaylistSortOrder(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playTrackWithCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.ICurrentPlaylistCallback _arg0;
          // The callback binder is read before the track's presence flag, because
          // Proxy.playTrackWithCallback writes the binder first.
          _arg0 = com.samsung.common.service.playback.ICurrentPlaylistCallback.Stub.asInterface(data.readStrongBinder());
          com.samsung.common.model.SimpleTrack _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.SimpleTrack.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.playTrackWithCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playTrackListWithCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.ICurrentPlaylistCallback _arg0;
          _arg0 = com.samsung.common.service.playback.ICurrentPlaylistCallback.Stub.asInterface(data.readStrongBinder());
          java.util.List<com.samsung.common.model.SimpleTrack> _arg1;
          // The list follows the callback binder here and in addTrackListWithCallback, the reverse
          // of the single-track order in enqueue, where the list comes first.
          _arg1 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          this.playTrackListWithCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addTrackListWithCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.playback.ICurrentPlaylistCallback _arg0;
          _arg0 = com.samsung.common.service.playback.ICurrentPlaylistCallback.Stub.asInterface(data.readStrongBinder());
          java.util.List<com.samsung.common.model.SimpleTrack> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          this.addTrackListWithCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the platform's reserved codes and
          // returns false for the rest. A false result makes the calling Proxy's transact return
          // false, and that is what triggers the Proxy's fallback to the default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side for a binder in another process. Each method packs its arguments into a pooled
     * Parcel behind the interface token, calls transact with its fixed code and flags 0 so that it
     * blocks until the reply arrives, then unpacks the reply. When transact returns false and a
     * default implementation is registered, the call goes to that implementation instead and the
     * reply is not read.
     */
    private static class Proxy implements com.samsung.common.service.playback.IModPlaybackService
    {
      /**
       * The remote binder every call goes through. It is set once in the constructor and never
       * reassigned, so a Proxy stays tied to one remote object for its whole life.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the remote binder itself, so two proxies built over the same binder give equal
        // asBinder() results.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        // Gives the token this Proxy writes, which equals the one the Stub on the far side checks.
        return DESCRIPTOR;
      }
      @Override public void moveTrack(int fromPosition, int toPosition) throws android.os.RemoteException
      {
        // Parcel.obtain takes both parcels from a pool. The finally block recycles them on every
        // path, including the early return after fallback and a RemoteException from transact, so
        // neither may be used after that point.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must be written first, because enforceInterface on the service side reads it
          // before any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(fromPosition);
          _data.writeInt(toPosition);
          // Flags 0 makes this a two-way call: the thread blocks until the service's onTransact
          // returns and the reply is filled. A RemoteException, for example from a service process
          // that has died, passes out of this method after finally has recycled both parcels.
          boolean _status = mRemote.transact(Stub.TRANSACTION_moveTrack, _data, _reply, 0);
          // _status is false only when the service did not handle this code; in that case the
          // registered default gets the same arguments. With no default registered, execution
          // carries on and the reply is read as usual.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().moveTrack(fromPosition, toPosition);
            return;
          }
          // readException rethrows on this thread an exception that the service recorded in the
          // reply instead of the no-exception marker. Otherwise it only consumes the marker, so
          // the next read finds the result.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void commitMoveTrack() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_commitMoveTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().commitMoveTrack();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.util.List<com.samsung.common.model.Track> getCurrentPlayList(java.lang.String type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        // _result is declared before try so it can be returned after finally. All reads from
        // _reply happen inside try, before the parcel is recycled.
        java.util.List<com.samsung.common.model.Track> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlayList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // On fallback the default's result is returned directly and the empty reply is never
            // parsed.
            return getDefaultImpl().getCurrentPlayList(type);
          }
          _reply.readException();
          // Rebuilds the list with Track.CREATOR, and a -1 length yields null. For a remote
          // service the caller always gets new objects, so changes to them do not reach the
          // service.
          _result = _reply.createTypedArrayList(com.samsung.common.model.Track.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPlaylistSize() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlaylistSize, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentPlaylistSize();
          }
          _reply.readException();
          // Reads the single int the service wrote after the no-exception marker.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void enqueue(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, int action) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeTypedList writes the list size, or -1 for null, then each SimpleTrack with its
          // presence flag. action follows, matching the read order in onTransact.
          _data.writeTypedList(simpleTracks);
          _data.writeInt(action);
          boolean _status = mRemote.transact(Stub.TRANSACTION_enqueue, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().enqueue(simpleTracks, action);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean removeTrack(java.lang.String trackId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(trackId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeTrack(trackId);
          }
          _reply.readException();
          // Any nonzero int counts as true, mirroring the 1 or 0 the service writes.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int removeTracks(java.util.List<java.lang.String> trackIds, java.util.List<java.lang.String> sequenceIds) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Both lists are written with writeStringList, which also accepts null. Their order,
          // trackIds then sequenceIds, is the order onTransact reads them.
          _data.writeStringList(trackIds);
          _data.writeStringList(sequenceIds);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeTracks(trackIds, sequenceIds);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setCurrentTrack(int position, boolean play) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(position);
          // play is sent as 1 or 0 after the position.
          _data.writeInt(((play)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCurrentTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCurrentTrack(position, play);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void pause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().pause();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void prev(boolean byUser, boolean alwaysmove) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // byUser then alwaysmove, each as 1 or 0; for example prev(true, false) writes 1 then 0,
          // and the service reads them back in that order.
          _data.writeInt(((byUser)?(1):(0)));
          _data.writeInt(((alwaysmove)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().prev(byUser, alwaysmove);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void next(boolean byUser, boolean alwaysmove) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The same two-flag layout as prev, so next(false, true) writes 0 then 1.
          _data.writeInt(((byUser)?(1):(0)));
          _data.writeInt(((alwaysmove)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().next(byUser, alwaysmove);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void resume() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().resume();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isPlaying() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPlaying();
          }
          _reply.readException();
          // The single int answer is turned back into a boolean; all the boolean queries below
          // read their reply the same way.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isBuffering() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isBuffering, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isBuffering();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isSkipable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSkipable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSkipable();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isBackSkipable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isBackSkipable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isBackSkipable();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getArtistName() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistName();
          }
          _reply.readException();
          // readString returns null when the service wrote null, so this getter and the other
          // string getters can return null to callers.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getTrackTitle() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTrackTitle, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTrackTitle();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getAlbumTitle() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAlbumTitle, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAlbumTitle();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getAlbumArtUri() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAlbumArtUri, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAlbumArtUri();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getTrackId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTrackId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTrackId();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.Track getCurrentTrack() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.Track _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentTrack();
          }
          _reply.readException();
          // A 0 flag means the service returned null, so Track.CREATOR runs only on a nonzero
          // flag. Reading the fields without checking the flag would misparse the reply.
          if ((0!=_reply.readInt())) {
            _result = com.samsung.common.model.Track.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.Track getNextTrack() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.Track _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getNextTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getNextTrack();
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.samsung.common.model.Track.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.Track getPrevTrack() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.Track _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPrevTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPrevTrack();
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.samsung.common.model.Track.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerMediaButtonEventReceiver() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerMediaButtonEventReceiver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerMediaButtonEventReceiver();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getAccessToken() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAccessToken, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAccessToken();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPosition() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentPosition();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getRemainTime() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRemainTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRemainTime();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public double getAIDLVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        double _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAIDLVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAIDLVersion();
          }
          _reply.readException();
          // The double is read exactly as written, with no rounding.
          _result = _reply.readDouble();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.AudioQuality[] getSupportedAudioQualities() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.AudioQuality[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSupportedAudioQualities, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSupportedAudioQualities();
          }
          _reply.readException();
          // createTypedArray returns null when the service wrote a null array, and a fresh array
          // otherwise.
          _result = _reply.createTypedArray(com.samsung.common.model.AudioQuality.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.AudioQuality getCurrentAudioQuality() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.AudioQuality _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentAudioQuality, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentAudioQuality();
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            // The presence flag decides between AudioQuality.CREATOR and null, matching the
            // service's write in onTransact.
            _result = com.samsung.common.model.AudioQuality.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isPauseable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPauseable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPauseable();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerCallback(com.samsung.common.service.playback.IPlaybackServiceCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the callback's binder, or null when callback is null. The service receives a
          // reference through which it can call back into this process.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerCallback(callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterCallback();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setShuffle() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setShuffle, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setShuffle();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean getShuffle() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getShuffle, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getShuffle();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setRepeat() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setRepeat, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setRepeat();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getRepeat() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRepeat, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRepeat();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void playTrack(com.samsung.common.model.SimpleTrack simpleTrack, boolean forcePlay) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((simpleTrack!=null)) {
            _data.writeInt(1);
            // Flags 0 passed to writeToParcel mark the track as an argument rather than a return
            // value. The leading 1 tells onTransact that the track's fields follow.
            simpleTrack.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // forcePlay is written after the track data, which is why the service reads the presence
          // flag and track before this int.
          _data.writeInt(((forcePlay)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_playTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().playTrack(simpleTrack, forcePlay);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, boolean forcePlay) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The list is written before forcePlay, the order in which onTransact reads them.
          _data.writeTypedList(simpleTracks);
          _data.writeInt(((forcePlay)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_playTrackList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().playTrackList(simpleTracks, forcePlay);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // addTrackList sends only the list; a null list arrives at the service as null.
          _data.writeTypedList(simpleTracks);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addTrackList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addTrackList(simpleTracks);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callback is sent as a binder, or null. unRegisterUpdateCallback below sends the
          // same binder, which the service can use to find the earlier registration.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerUpdateCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerUpdateCallback(callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unRegisterUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterUpdateCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unRegisterUpdateCallback(callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void seekTo(int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The position goes out unchanged; no bounds are applied on either side of the
          // transport.
          _data.writeInt(position);
          boolean _status = mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().seekTo(position);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getCurrentPlaylistPosition() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlaylistPosition, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentPlaylistPosition();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean forward() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_forward, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().forward();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean rewind() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_rewind, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().rewind();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the observer's binder, or null, in the same way as the callbacks above.
          _data.writeStrongBinder((((observer!=null))?(observer.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCastStateObserver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerCastStateObserver(observer);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unRegisterCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((observer!=null))?(observer.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterCastStateObserver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unRegisterCastStateObserver(observer);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startCastDiscovery() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startCastDiscovery, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startCastDiscovery();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopCastDiscovery() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopCastDiscovery, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopCastDiscovery();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void disconnectPlayer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disconnectPlayer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disconnectPlayer();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.util.List<com.samsung.common.model.CastService> getCastDeviceList() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<com.samsung.common.model.CastService> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCastDeviceList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCastDeviceList();
          }
          _reply.readException();
          // CastService.CREATOR rebuilds each device, and a -1 length gives a null list.
          _result = _reply.createTypedArrayList(com.samsung.common.model.CastService.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setCastService(com.samsung.common.model.CastService castService) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((castService!=null)) {
            _data.writeInt(1);
            // A non-null castService is flagged with 1 and written with flags 0; null is sent as a
            // lone 0.
            castService.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCastService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCastService(castService);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getCastState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCastState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCastState();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setCastVolumeUp() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCastVolumeUp, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCastVolumeUp();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCastVolumeDown() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCastVolumeDown, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCastVolumeDown();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isCastPlayerConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isCastPlayerConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isCastPlayerConnected();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.common.model.CastService getCurrentCastService() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.CastService _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentCastService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentCastService();
          }
          _reply.readException();
          // A 0 flag means there is no current cast service and the method returns null.
          if ((0!=_reply.readInt())) {
            _result = com.samsung.common.model.CastService.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int updateCurrentPlaylistSeqeunceIds(java.util.List<java.lang.String> sequenceIdList, int shift, int currentSequenceId, int lastSequenceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The list is written first, then the three ints. For example, ids ["a","b"] with shift
          // 1, currentSequenceId 5 and lastSequenceId 9 write the list followed by 1, 5, 9, which
          // onTransact reads back into the same parameters.
          _data.writeStringList(sequenceIdList);
          _data.writeInt(shift);
          _data.writeInt(currentSequenceId);
          _data.writeInt(lastSequenceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateCurrentPlaylistSeqeunceIds, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateCurrentPlaylistSeqeunceIds(sequenceIdList, shift, currentSequenceId, lastSequenceId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setCastVolume(int volume) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The volume is sent as a raw int; no range is enforced in transport.
          _data.writeInt(volume);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCastVolume, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCastVolume(volume);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void muteCastPlayer(boolean mute) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // true is sent as 1 and false as 0.
          _data.writeInt(((mute)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_muteCastPlayer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().muteCastPlayer(mute);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getAudioSessionId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAudioSessionId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAudioSessionId();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void updateCurrentPlaylistSortOrder(java.lang.String sortOrder) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null sortOrder is carried as null and reaches the implementation as null.
          _data.writeString(sortOrder);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateCurrentPlaylistSortOrder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().updateCurrentPlaylistSortOrder(sortOrder);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playTrackWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, com.samsung.common.model.SimpleTrack simpleTrack) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callback binder goes first, then the track with its presence flag, matching the
          // read order in onTransact.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          if ((simpleTrack!=null)) {
            _data.writeInt(1);
            simpleTrack.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_playTrackWithCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().playTrackWithCallback(callback, simpleTrack);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Callback binder first, then the list, the same layout addTrackListWithCallback uses
          // below.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeTypedList(simpleTracks);
          boolean _status = mRemote.transact(Stub.TRANSACTION_playTrackListWithCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().playTrackListWithCallback(callback, simpleTracks);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The list may be null; it then arrives as null together with the callback.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeTypedList(simpleTracks);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addTrackListWithCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addTrackListWithCallback(callback, simpleTracks);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Shared by every Proxy because it is static, so once set, all proxies of this interface in
       * the process fall back to the same object. Being public, it can also be assigned directly,
       * which sidesteps the set-once rule in setDefaultImpl.
       */
      public static com.samsung.common.service.playback.IModPlaybackService sDefaultImpl;
    }
    /**
     * Transaction codes number the methods from FIRST_CALL_TRANSACTION, which is 1, in declaration
     * order, so moveTrack is 1 and addTrackListWithCallback is 67. Proxy and onTransact must agree
     * on every number, so a new method has to take the next free offset instead of shifting
     * existing ones.
     */
    static final int TRANSACTION_moveTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_commitMoveTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getCurrentPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getCurrentPlaylistSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_enqueue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_removeTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_removeTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setCurrentTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_prev = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_resume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_isBuffering = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_isSkipable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_isBackSkipable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getArtistName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_getTrackTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_getAlbumTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_getAlbumArtUri = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_getTrackId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_getCurrentTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getNextTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getPrevTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    /**
     * Offset 24 puts this code at 25 on the wire.
     */
    static final int TRANSACTION_registerMediaButtonEventReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_getRemainTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    /**
     * getAIDLVersion has offset 28, so its code is 29.
     */
    static final int TRANSACTION_getAIDLVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getSupportedAudioQualities = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_getCurrentAudioQuality = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_isPauseable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_setShuffle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_getShuffle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_setRepeat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_getRepeat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_playTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_playTrackList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_addTrackList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_registerUpdateCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_unRegisterUpdateCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_getCurrentPlaylistPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_forward = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_rewind = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    /**
     * The cast methods run from offset 47 to 58, codes 48 to 59.
     */
    static final int TRANSACTION_registerCastStateObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_unRegisterCastStateObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_startCastDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_stopCastDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_disconnectPlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_getCastDeviceList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_setCastService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_getCastState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_setCastVolumeUp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_setCastVolumeDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_isCastPlayerConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_getCurrentCastService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    /**
     * The sequence id update is offset 59, code 60.
     */
    static final int TRANSACTION_updateCurrentPlaylistSeqeunceIds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_setCastVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_muteCastPlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
    static final int TRANSACTION_getAudioSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_updateCurrentPlaylistSortOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_playTrackWithCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_playTrackListWithCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
    /**
     * 66 is the last offset in use, so a method added on both sides next would take
     * FIRST_CALL_TRANSACTION + 67.
     */
    static final int TRANSACTION_addTrackListWithCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
    /**
     * Accepts only the first non-null implementation. With sDefaultImpl empty and impl non-null it
     * stores impl and returns true; any later call, or a call with null, returns false and leaves
     * the stored value alone. For example, setDefaultImpl(a) returns true, a later
     * setDefaultImpl(b) returns false, and proxies keep using a.
     */
    public static boolean setDefaultImpl(com.samsung.common.service.playback.IModPlaybackService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Each Proxy method reads this at fallback time, so a default set after a Proxy was built
     * still applies. It returns null until setDefaultImpl succeeds.
     */
    public static com.samsung.common.service.playback.IModPlaybackService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Both positions travel as plain ints with no range check in transport, so any bounds are up to
   * the implementation.
   */
  public void moveTrack(int fromPosition, int toPosition) throws android.os.RemoteException;
  /**
   * Takes no arguments, so it can act only on state the implementation kept from earlier calls.
   */
  public void commitMoveTrack() throws android.os.RemoteException;
  /**
   * May return null. A remote result comes back through createTypedArrayList, so the caller gets
   * its own copy, and changes to it do not reach the service.
   */
  public java.util.List<com.samsung.common.model.Track> getCurrentPlayList(java.lang.String type) throws android.os.RemoteException;
  public int getCurrentPlaylistSize() throws android.os.RemoteException;
  /**
   * For a remote service each SimpleTrack is written and rebuilt, so the service works on copies
   * and later changes to the caller's list are not seen.
   */
  public void enqueue(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, int action) throws android.os.RemoteException;
  /**
   * The boolean answer crosses as 1 or 0 and is decoded on return.
   */
  public boolean removeTrack(java.lang.String trackId) throws android.os.RemoteException;
  /**
   * Both lists may be null; the int result is passed back as is.
   */
  public int removeTracks(java.util.List<java.lang.String> trackIds, java.util.List<java.lang.String> sequenceIds) throws android.os.RemoteException;
  /**
   * position is a raw int and play a flag sent as 1 or 0.
   */
  public void setCurrentTrack(int position, boolean play) throws android.os.RemoteException;
  public void pause() throws android.os.RemoteException;
  /**
   * prev and next share one wire layout, two flags in parameter order.
   */
  public void prev(boolean byUser, boolean alwaysmove) throws android.os.RemoteException;
  public void next(boolean byUser, boolean alwaysmove) throws android.os.RemoteException;
  public void resume() throws android.os.RemoteException;
  /**
   * When the service is remote, each query is one blocking round trip, so polling these in a loop
   * repeats the whole Parcel exchange every time.
   */
  public boolean isPlaying() throws android.os.RemoteException;
  public boolean isBuffering() throws android.os.RemoteException;
  public boolean isSkipable() throws android.os.RemoteException;
  public boolean isBackSkipable() throws android.os.RemoteException;
  /**
   * The string getters can return null, both from the service and from the Default fallback.
   */
  public java.lang.String getArtistName() throws android.os.RemoteException;
  public java.lang.String getTrackTitle() throws android.os.RemoteException;
  public java.lang.String getAlbumTitle() throws android.os.RemoteException;
  public java.lang.String getAlbumArtUri() throws android.os.RemoteException;
  public java.lang.String getTrackId() throws android.os.RemoteException;
  /**
   * getCurrentTrack, getNextTrack and getPrevTrack may return null; the presence flag in the reply
   * carries that across processes.
   */
  public com.samsung.common.model.Track getCurrentTrack() throws android.os.RemoteException;
  public com.samsung.common.model.Track getNextTrack() throws android.os.RemoteException;
  public com.samsung.common.model.Track getPrevTrack() throws android.os.RemoteException;
  /**
   * Carries only the token; the registration itself is done by the implementation.
   */
  public void registerMediaButtonEventReceiver() throws android.os.RemoteException;
  public java.lang.String getAccessToken() throws android.os.RemoteException;
  public int getCurrentPosition() throws android.os.RemoteException;
  public int getRemainTime() throws android.os.RemoteException;
  /**
   * Answers 0.0 whenever the call falls back to Default.
   */
  public double getAIDLVersion() throws android.os.RemoteException;
  /**
   * May return null, and elements of the array may also be null.
   */
  public com.samsung.common.model.AudioQuality[] getSupportedAudioQualities() throws android.os.RemoteException;
  public com.samsung.common.model.AudioQuality getCurrentAudioQuality() throws android.os.RemoteException;
  public boolean isPauseable() throws android.os.RemoteException;
  /**
   * The callback is sent as a binder, and passing null sends a null binder.
   */
  public void registerCallback(com.samsung.common.service.playback.IPlaybackServiceCallback callback) throws android.os.RemoteException;
  /**
   * Names no callback, unlike unRegisterUpdateCallback.
   */
  public void unregisterCallback() throws android.os.RemoteException;
  public void setShuffle() throws android.os.RemoteException;
  public boolean getShuffle() throws android.os.RemoteException;
  public void setRepeat() throws android.os.RemoteException;
  public int getRepeat() throws android.os.RemoteException;
  /**
   * simpleTrack may be null; a presence flag tells the service whether a track follows.
   */
  public void playTrack(com.samsung.common.model.SimpleTrack simpleTrack, boolean forcePlay) throws android.os.RemoteException;
  /**
   * The list is sent before forcePlay, as in enqueue, where the list precedes action.
   */
  public void playTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks, boolean forcePlay) throws android.os.RemoteException;
  public void addTrackList(java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException;
  /**
   * For a remote caller, the service sees this callback through a wrapper around its binder.
   */
  public void registerUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException;
  /**
   * The binder sent here must be the same one that was registered for the service to match it.
   */
  public void unRegisterUpdateCallback(com.samsung.common.service.playback.IPlayerUpdateCallback callback) throws android.os.RemoteException;
  /**
   * No bounds are applied to position in the transport.
   */
  public void seekTo(int position) throws android.os.RemoteException;
  public int getCurrentPlaylistPosition() throws android.os.RemoteException;
  /**
   * forward and rewind report their outcome as a boolean carried as 1 or 0.
   */
  public boolean forward() throws android.os.RemoteException;
  public boolean rewind() throws android.os.RemoteException;
  /**
   * The observer is sent as a binder, like the playback callbacks.
   */
  public void registerCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException;
  public void unRegisterCastStateObserver(com.samsung.common.service.ICastStateChangeObserver observer) throws android.os.RemoteException;
  public void startCastDiscovery() throws android.os.RemoteException;
  public void stopCastDiscovery() throws android.os.RemoteException;
  public void disconnectPlayer() throws android.os.RemoteException;
  /**
   * May return null as well as an empty list.
   */
  public java.util.List<com.samsung.common.model.CastService> getCastDeviceList() throws android.os.RemoteException;
  /**
   * Accepts null, which is sent as a lone 0 flag.
   */
  public void setCastService(com.samsung.common.model.CastService castService) throws android.os.RemoteException;
  public int getCastState() throws android.os.RemoteException;
  public void setCastVolumeUp() throws android.os.RemoteException;
  public void setCastVolumeDown() throws android.os.RemoteException;
  public boolean isCastPlayerConnected() throws android.os.RemoteException;
  public com.samsung.common.model.CastService getCurrentCastService() throws android.os.RemoteException;
  /**
   * The parameter order is the wire order: list, shift, currentSequenceId, lastSequenceId.
   */
  public int updateCurrentPlaylistSeqeunceIds(java.util.List<java.lang.String> sequenceIdList, int shift, int currentSequenceId, int lastSequenceId) throws android.os.RemoteException;
  /**
   * volume is passed through as a raw int.
   */
  public void setCastVolume(int volume) throws android.os.RemoteException;
  public void muteCastPlayer(boolean mute) throws android.os.RemoteException;
  /**
   * Returns 0 when the call falls back to Default.
   */
  public int getAudioSessionId() throws android.os.RemoteException;
  public void updateCurrentPlaylistSortOrder(java.lang.String sortOrder) throws android.os.RemoteException;
  /**
   * The callback binder is sent before the track, whose presence flag allows null.
   */
  public void playTrackWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, com.samsung.common.model.SimpleTrack simpleTrack) throws android.os.RemoteException;
  /**
   * The callback precedes the list on the wire; either may be null.
   */
  public void playTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException;
  /**
   * The same layout as playTrackListWithCallback, with its own transaction code at offset 66.
   */
  public void addTrackListWithCallback(com.samsung.common.service.playback.ICurrentPlaylistCallback callback, java.util.List<com.samsung.common.model.SimpleTrack> simpleTracks) throws android.os.RemoteException;
}
