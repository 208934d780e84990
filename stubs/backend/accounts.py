# The stand-in for the app's backend servers (not the real backend): sign-in and the Me tab.
"""The server login after Google sign-in (login1_hello.php), the signed-in card's money and rank
(user_profile1.php), the push token (user_push_update.php) and LoggedIn's summary (daily_user_profile1.php).

Answers are one-row JSON arrays with string values, as HotFragment and LoggedIn read them.
"""
from server import route
from feed import FAIL, rupees
from people import PROFILE_URL


def known(value):
    """A query value the app sent, or '' for what it sends when it has none ("null")."""
    return '' if value in ('', 'null') else value


@route('/pitara/login1_hello.php')
def login(store, req):
    """email, mode, name, id (the Google account id), photo_url, device_id: finds the user by Google id, else
    by email, else makes one; answers its id."""
    google_id, email = known(req.arg('id')), known(req.arg('email'))
    if not google_id and not email:
        return FAIL
    user = (google_id and store.find_user(google_id=google_id)) or (email and store.find_user(email=email))
    if not user:
        user = store.add('users', name=known(req.arg('name')) or email, email=email, google_id=google_id,
                         image=known(req.arg('photo_url')), cover='', bio='', city='', verified='0',
                         rank=str(len(store.users) + 1), mobile='', gender='', dob='', paytm='')
    user['google_id'] = user.get('google_id') or google_id
    user['device'] = req.arg('device_id')
    return [{'response': 'success', 'id': str(user['id'])}]


@route('/pitara/user_profile1.php')
def user_profile(store, req):
    """user_id: the balance of the user's wallet and the user's rank."""
    user = store.user(req.arg('user_id'))
    if not user:
        return []
    return [{'money': rupees(store.balance(user['id'])), 'rank': user['rank']}]


@route('/pitara/user_push_update.php')
def push_update(store, req):
    """gcm_id (the push token; "null" when Firebase gave none), user_id, device_id: kept on the user."""
    user = store.user(req.arg('user_id'))
    if not user:
        return FAIL
    user['push_token'] = known(req.arg('gcm_id')) or None
    user['device'] = req.arg('device_id')
    return [{'status': 'pass'}]


@route('/v16c/daily_user_profile1.php')
def daily_user_profile(store, req):
    """user_id: LoggedIn's summary of the user."""
    user = store.user(req.arg('user_id'))
    if not user:
        return []
    uid = user['id']
    return [{'user_image': user['image'], 'verified': user['verified'], 'user_name': user['name'],
             'posts': str(sum(1 for p in store.posts.values() if p['owner'] == uid)),
             'followers': str(len(store.followers(uid))), 'following': str(len(store.following(uid))),
             'profile_link': PROFILE_URL % uid}]
