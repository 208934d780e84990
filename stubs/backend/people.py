# The stand-in for the app's backend servers (not the real backend): profiles, edit profile and the people lists.
"""Profile's header (user_profile_complete_v1.php) and its four feeds, the user lists (followers, following,
people to follow, search), block/unblock, and EditProfile's load, save and avatar/cover registration.

Flags (verified, follow, chat, block_status) and counts are JSON strings, as Profile compares them with "1".
Follow and unfollow are feed.py's (their one-row answer is all Profile needs before it reloads the header).
"""
import time

from server import route, as_id, newest
from feed import FAIL, blocked_either, page_rows

LIST_PAGE = 10                                 # users per list page
PROFILE_URL = 'http://share.example/u/%d'
STORAGE = 'https://uploads.example'            # where the firebase-storage stand-in PUTs its objects
PROFILE_PICS = '/media/firebase/pitara/profilepic/%s.png'


def user_rows(users, page):
    """Page `page` (from 1) of users as UsersFragment's rows."""
    return [{'user_id': str(u['id']), 'user_name': u['name'], 'user_image': u['image'], 'rank_all': 'Rank ' + u['rank']}
            for u in users[(page - 1) * LIST_PAGE:page * LIST_PAGE]]


# ---- Profile ----

@route('/v16c/user_profile_complete_v1.php')
def profile(store, req):
    """user_id (the profile), current_user_id (the viewer or -1): the header, with what the viewer may do."""
    user, viewer = store.user(req.arg('user_id')), store.user(req.arg('current_user_id'))
    if not user:
        return []
    uid, vid = user['id'], viewer['id'] if viewer else None
    posts = [p for p in store.posts.values() if p['owner'] == uid]
    likes = sum(store.like_count(p['id']) for p in posts)
    return [{
        'name': user['name'], 'image': user['image'], 'original_image': user['image'],
        'cover_image': user['cover'] or 'null', 'verified': user['verified'],
        'row1': 'Rank <b>%s</b>' % user['rank'],
        'row2': 'Joined ' + time.strftime('%b %Y', time.gmtime(user['created'])),
        'user_text': user['bio'], 'city': user['city'], 'share_link': PROFILE_URL % uid,
        'posts': str(len(posts)), 'likes': str(likes), 'share': str(sum(p.get('shares', 0) for p in posts)),
        'followers': str(len(store.followers(uid))), 'following': str(len(store.following(uid))),
        'follow': '1' if vid and store.follows_user(vid, uid) else '0',
        'chat': '1' if vid and store.follows_user(uid, vid) and not blocked_either(store, uid, vid) else '0',
        'block_status': '-1' if not vid else '1' if store.blocked(vid, uid) else '0',
    }]


def profile_feed(store, req, posts):
    """Page `version` of the posts as feed rows for the viewer `uid`, none from users blocked either way."""
    viewer = store.user(req.arg('uid'))
    if viewer:
        posts = [p for p in posts if not blocked_either(store, viewer['id'], p['owner'])]
    return page_rows(store, posts, as_id(req.arg('version')) or 1, viewer)


@route('/v16c/pitara_user_feed.php')
def user_feed(store, req):
    """The user's posts, newest first."""
    return profile_feed(store, req, store.posts_newest_first(owner=req.arg('user_id')))


@route('/v16c/pitara_user_feed_likes.php')
def user_feed_likes(store, req):
    """The posts the user liked, newest first."""
    return profile_feed(store, req, store.posts_newest_first(liked_by=req.arg('user_id')))


@route('/v16c/pitara_user_feed_comments.php')
def user_feed_comments(store, req):
    """The posts the user commented on, newest first."""
    uid = as_id(req.arg('user_id'))
    commented = {c['post'] for c in store.comments.values() if c['user'] == uid}
    return profile_feed(store, req, newest(p for p in store.posts.values() if p['id'] in commented))


@route('/v16c/pitara_user_feed_top_content.php')
def user_feed_top(store, req):
    """The user's posts, most liked first."""
    posts = store.posts_newest_first(owner=req.arg('user_id'))
    return profile_feed(store, req, sorted(posts, key=lambda p: -store.like_count(p['id'])))


@route('/v16c/block.php')
def block(store, req):
    """user_id1 blocks user_id2."""
    a, b = store.user(req.arg('user_id1')), store.user(req.arg('user_id2'))
    if not a or not b or a is b:
        return FAIL
    store.block(a['id'], b['id'])
    return [{'status': 'pass', 'block_status': '1'}]


@route('/v16c/unblock.php')
def unblock(store, req):
    """user_id1 unblocks user_id2."""
    a, b = store.user(req.arg('user_id1')), store.user(req.arg('user_id2'))
    if not a or not b:
        return FAIL
    store.unblock(a['id'], b['id'])
    return [{'status': 'pass', 'block_status': '0'}]


# ---- the people lists ----

@route('/pitara/following_list_user.php')
def followers_of(store, req):
    """user_id's followers (Profile's FOLLOWERS tab)."""
    return user_rows(store.followers(req.arg('user_id')), as_id(req.arg('version')) or 1)


@route('/pitara/follow_list_user.php')
def following_of(store, req):
    """Whom user_id follows (Profile's FOLLOWING tab)."""
    return user_rows(store.following(req.arg('user_id')), as_id(req.arg('version')) or 1)


@route('/pitara/user_list.php')
def user_list(store, req):
    """People to follow: every user, best rank first."""
    users = sorted(store.users.values(), key=lambda u: (as_id(u['rank']) or 10 ** 9, u['id']))
    return user_rows(users, as_id(req.arg('version')) or 1)


@route('/pitara/search_user.php')
def search_user(store, req):
    """Users whose name holds `text` (any case)."""
    text = req.arg('text').strip().lower()
    return [{'user_id': str(u['id']), 'user_name': u['name'], 'user_image': u['image']}
            for u in sorted(store.users.values(), key=lambda u: u['id']) if text and text in u['name'].lower()]


# ---- EditProfile ----

@route('/pitara/pitara_user_profile_edit.php')
def profile_edit(store, req):
    """user_id: the fields EditProfile shows."""
    user = store.user(req.arg('user_id'))
    if not user:
        return []
    return [{'cover_image': user['cover'], 'user_image': user['image'], 'user_name': user['name'],
             'user_text': user['bio'], 'city': user['city'], 'mobile': user['mobile'], 'gender': user['gender'],
             'dob': user['dob'], 'paytm': user['paytm']}]


@route('/pitara/pitara_user_profile_edit_final.php')
def profile_edit_final(store, req):
    """user_id and the edited fields."""
    user = store.user(req.arg('user_id'))
    if not user:
        return FAIL
    for field, key in (('name', 'user_name'), ('bio', 'user_text'), ('city', 'city'), ('mobile', 'mobile'),
                       ('gender', 'gender'), ('dob', 'dob'), ('paytm', 'paytm')):
        user[field] = req.arg(key)
    return [{'status': 'pass'}]


def stored_picture(store, req, key, field):
    """Points the user's avatar/cover at the object the app stored under pitara/profilepic/<uuid>.png."""
    user, path = store.user(req.arg('user_id')), PROFILE_PICS % req.arg(key)
    if not user or path not in store.media:
        return FAIL
    user[field] = STORAGE + path
    return [{'status': 'pass', key: user[field]}]


@route('/pitara/pitara_user_profile_image_edit.php')
def profile_image_edit(store, req):
    return stored_picture(store, req, 'user_image', 'image')


@route('/pitara/pitara_user_profile_cover_edit.php')
def profile_cover_edit(store, req):
    return stored_picture(store, req, 'cover_image', 'cover')
